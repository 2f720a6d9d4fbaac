/*
 * Holds major and minor version numbers as ints; Lombok generates builder, accessors, constructors
 * and field-based equals and hashCode.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class VersionRo {
    private int majorVersion;
    private int minorVersion;
}

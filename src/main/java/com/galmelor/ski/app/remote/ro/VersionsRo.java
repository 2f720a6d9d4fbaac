/*
 * Pairs the earliest supported and latest versions as two VersionRo values; either one stays null
 * if never set.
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
public class VersionsRo {
    private VersionRo earliestSupported;
    private VersionRo latestVersion;
}

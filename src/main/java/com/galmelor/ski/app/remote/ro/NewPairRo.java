/*
 * Carries one friendJwt string; Lombok supplies accessors, builder, both constructors, equals,
 * hashCode and toString.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@Data
@ToString
public class NewPairRo {
    private String friendJwt;
}

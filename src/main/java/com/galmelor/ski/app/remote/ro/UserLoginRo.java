/*
 * Groups a user id, token, nickname and points total; Lombok generates accessors, builder and
 * constructors, and its toString prints the token too.
 */
package com.galmelor.ski.app.remote.ro;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@Builder
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class UserLoginRo {
    private String userId;
    private String token;
    private String nickname;
    /**
     * Defaults to zero when left unset by the builder or the no-argument constructor.
     */
    private int pointsTotal;
}

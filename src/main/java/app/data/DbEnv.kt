/*
 * Names the database root path, "prod" unless reassigned.
 */
package app.data

object DbEnv {

    var env = "prod"
}

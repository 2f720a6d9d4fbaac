package annotations

/** Marks a model class of the app's own data (areas, lifts, locations). */
@Retention(AnnotationRetention.SOURCE)
annotation class DataModel

/** Marks a class in the compact form that the database and the API carry. */
@Retention(AnnotationRetention.SOURCE)
annotation class ApiModel

/** Marks a class that the API sends or receives as it is. */
@Retention(AnnotationRetention.SOURCE)
annotation class ApiData

/** Marks a class read from the remote database. */
@Retention(AnnotationRetention.SOURCE)
annotation class RemoteData

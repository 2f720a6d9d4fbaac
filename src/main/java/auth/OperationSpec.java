/*
 * Contract for one auth operation. prepare and finish each return an OperationSpec, createTask
 * builds the task, and getOperationName names the operation.
 */
package auth;

public interface OperationSpec<A extends com.google.android.gms.common.api.a_2.b_2, ResultT> {
    com.google.android.gms.common.api.internal.h_2<A, ResultT> createTask();

    OperationSpec<A, ResultT> prepare();

    OperationSpec<A, ResultT> finish();

    String getOperationName();
}

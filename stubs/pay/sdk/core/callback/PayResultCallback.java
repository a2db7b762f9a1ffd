// Stand-in for a pay SDK's result callback (pay.sdk.core), which no registry serves. The code
// that implements it (PayConfirmActivity) overrides none of its methods and nothing here sends
// it a result, so it declares none.
package pay.sdk.core.callback;

public interface PayResultCallback {
}

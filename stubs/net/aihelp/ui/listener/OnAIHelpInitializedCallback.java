// Stand-in for the AIHelp SDK's init listener (not served from Maven Central).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccessful, String errorMessages);
}

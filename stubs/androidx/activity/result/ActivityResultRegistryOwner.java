// Stand-in for androidx.activity 1.2's ActivityResultRegistryOwner (the build keeps androidx.activity 1.1.0, which lacks it): Facebook's LoginManager.logIn tests activities against it; none implements it here.
package androidx.activity.result;

/**
 * Declares no method here, unlike androidx's interface, which requires
 * getActivityResultRegistry().
 */
public interface ActivityResultRegistryOwner {
}

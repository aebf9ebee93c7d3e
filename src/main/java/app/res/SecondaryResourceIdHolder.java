package app.res;

/**
 * Same pattern as ResourceIdHolder, holding a separate id that can be reassigned independently.
 */
public abstract class SecondaryResourceIdHolder {
    // Generated Android resource id
    public static int remoteConfigDefaults = 2131623937;
}

package app.res;

/**
 * Abstract with a mutable static id, so callers read or reassign it without creating an instance.
 */
public abstract class ResourceIdHolder {
    // Generated Android resource id
    public static int appName = 2131427329;
}

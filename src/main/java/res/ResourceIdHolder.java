/*
 * Holds one fixed integer resource ID as a compile-time constant.
 */
package res;

public final class ResourceIdHolder {
    public static final int resourceId = 2131623995;
}

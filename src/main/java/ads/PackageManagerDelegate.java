/*
 * Wraps one PackageManager and answers each query, install, permission, storage and resource call
 * here by calling the same-named method with the same arguments on that wrapped instance, then
 * returning its result as it came back. Data goes from the caller to an override, on to the
 * delegate and straight back, with nothing cached, converted or checked on the way, so every
 * answer reflects the delegate at the moment of the call. The only state is the final delegate
 * reference, set once in the constructor and read by every override. A subclass that changes one
 * answer can still reach the delegate's answer through super, because each override here is that
 * forwarding path. Any PackageManager method not overridden in this class keeps its inherited code
 * and runs on this object, not on the delegate.
 */
package ads;

import android.content.pm.PackageManager;

/**
 * A PackageManager that hands every call on to another one, so a subclass changes only the
 * answers it overrides. The methods below are the abstract ones of PackageManager.
 */
public class PackageManagerDelegate extends PackageManager {
    /**
     * Final, so the target cannot be swapped after construction; wrapping a different manager
     * needs a new instance. Every override below dereferences this one reference, so it is the
     * only link to real package data.
     */
    private final PackageManager delegate;

    /**
     * Accepts any PackageManager, including another delegate, so wrappers can be stacked and each
     * layer forwards to the one beneath it.
     */
    public PackageManagerDelegate(PackageManager delegate) {
        // No null check is made: a null argument is stored, and the NullPointerException appears
        // only at the first forwarded call, away from where the wrapper was built.
        this.delegate = delegate;
    }

    /**
     * Returns the delegate's verdict unchanged, which by the platform's constants is
     * PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so callers comparing against those
     * constants keep working.
     */
    @Override
    public int checkPermission(java.lang.String permName, java.lang.String packageName) {
        return delegate.checkPermission(permName, packageName);
    }

    /**
     * A NameNotFoundException from the delegate is not caught and reaches the caller exactly as
     * thrown; this holds for every method here that declares it.
     */
    @Override
    public android.content.pm.PackageInfo getPackageInfo(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageInfo(packageName, flags);
    }

    /**
     * A separate overload: a subclass that overrides only the String form leaves lookups by
     * VersionedPackage answering with the delegate's data, so both forms must be overridden for
     * one consistent answer.
     */
    @Override
    public android.content.pm.PackageInfo getPackageInfo(android.content.pm.VersionedPackage versionedPackage, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageInfo(versionedPackage, flags);
    }

    /**
     * The ApplicationInfo is passed on as given, whether null or not; the delegate alone decides
     * how it is used.
     */
    @Override
    public java.lang.CharSequence getText(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return delegate.getText(packageName, resid, appInfo);
    }

    /**
     * The userId is forwarded as a plain int with no mapping, so the answer is for whichever user
     * the delegate takes that id to mean.
     */
    @Override
    public android.content.pm.PackageInfo getPackageInfoAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageInfoAsUser(packageName, flags, userId);
    }

    /**
     * The caller's array itself is handed to the delegate, and the array returned is the
     * delegate's; this class makes no copy in either direction.
     */
    @Override
    public java.lang.String[] currentToCanonicalPackageNames(java.lang.String[] packageNames) {
        return delegate.currentToCanonicalPackageNames(packageNames);
    }

    /**
     * The reverse mapping of the method above goes to its own delegate method, so changing one
     * direction in a subclass does not change the other.
     */
    @Override
    public java.lang.String[] canonicalToCurrentPackageNames(java.lang.String[] packageNames) {
        return delegate.canonicalToCurrentPackageNames(packageNames);
    }

    /**
     * Yields null when the delegate finds no launcher activity for the package, so callers must
     * check the returned Intent before starting it.
     */
    @Override
    public android.content.Intent getLaunchIntentForPackage(java.lang.String packageName) {
        return delegate.getLaunchIntentForPackage(packageName);
    }

    /**
     * Leanback, car and plain launch intents are three independent paths; a subclass changing
     * launch behaviour must override each one that callers use.
     */
    @Override
    public android.content.Intent getLeanbackLaunchIntentForPackage(java.lang.String packageName) {
        return delegate.getLeanbackLaunchIntentForPackage(packageName);
    }

    @Override
    public android.content.Intent getCarLaunchIntentForPackage(java.lang.String packageName) {
        return delegate.getCarLaunchIntentForPackage(packageName);
    }

    /**
     * The flagged and unflagged overloads each reach their own delegate overload rather than one
     * calling the other, so overriding one leaves the other unchanged.
     */
    @Override
    public int[] getPackageGids(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageGids(packageName, flags);
    }

    @Override
    public int[] getPackageGids(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageGids(packageName);
    }

    /**
     * The three uid lookups here, with and without flags or a user, are forwarded separately; a
     * subclass reporting a different uid must cover every form its callers use.
     */
    @Override
    public int getPackageUid(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUid(packageName, flags);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(packageName, flags, userId);
    }

    @Override
    public int getPackageUidAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPackageUidAsUser(packageName, userId);
    }

    /**
     * Permission and permission-group lookups throw NameNotFoundException for unknown names,
     * passed through unchanged.
     */
    @Override
    public android.content.pm.PermissionInfo getPermissionInfo(java.lang.String permName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPermissionInfo(permName, flags);
    }

    @Override
    public java.util.List<android.content.pm.PermissionInfo> queryPermissionsByGroup(java.lang.String permissionGroup, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.queryPermissionsByGroup(permissionGroup, flags);
    }

    /**
     * Queries with no arguments, such as this one and the next, depend only on the delegate, so a
     * subclass can change a device-wide answer by overriding just that method.
     */
    @Override
    public boolean arePermissionsIndividuallyControlled() {
        return delegate.arePermissionsIndividuallyControlled();
    }

    @Override
    public boolean isWirelessConsentModeEnabled() {
        return delegate.isWirelessConsentModeEnabled();
    }

    @Override
    public android.content.pm.PermissionGroupInfo getPermissionGroupInfo(java.lang.String groupName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getPermissionGroupInfo(groupName, flags);
    }

    @Override
    public java.util.List<android.content.pm.PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return delegate.getAllPermissionGroups(flags);
    }

    /**
     * The ApplicationInfo returned is the delegate's own object; changes a caller makes to it are
     * made on whatever the delegate returned, since this class copies nothing.
     */
    @Override
    public android.content.pm.ApplicationInfo getApplicationInfo(java.lang.String packageName, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationInfo(packageName, flags);
    }

    @Override
    public android.content.pm.ApplicationInfo getApplicationInfoAsUser(java.lang.String packageName, int flags, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationInfoAsUser(packageName, flags, userId);
    }

    /**
     * Activity, receiver, service and provider lookups are four separate paths; overriding one
     * kind leaves the other three reporting the delegate's data.
     */
    @Override
    public android.content.pm.ActivityInfo getActivityInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityInfo(component, flags);
    }

    @Override
    public android.content.pm.ActivityInfo getReceiverInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getReceiverInfo(component, flags);
    }

    @Override
    public android.content.pm.ServiceInfo getServiceInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getServiceInfo(component, flags);
    }

    @Override
    public android.content.pm.ProviderInfo getProviderInfo(android.content.ComponentName component, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getProviderInfo(component, flags);
    }

    /**
     * Hiding packages in a subclass means overriding this method together with
     * getInstalledPackagesAsUser and getPackagesHoldingPermissions, since each reaches the
     * delegate independently.
     */
    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackages(int flags) {
        return delegate.getInstalledPackages(flags);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPackagesHoldingPermissions(java.lang.String[] permissions, int flags) {
        return delegate.getPackagesHoldingPermissions(permissions, flags);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        return delegate.getInstalledPackagesAsUser(flags, userId);
    }

    @Override
    public boolean isPermissionRevokedByPolicy(java.lang.String permName, java.lang.String packageName) {
        return delegate.isPermissionRevokedByPolicy(permName, packageName);
    }

    /**
     * Writes such as addPermission and removePermission change state in the delegate only; this
     * wrapper keeps no record, so a later read sees whatever the delegate stored.
     */
    @Override
    public boolean addPermission(android.content.pm.PermissionInfo info) {
        return delegate.addPermission(info);
    }

    @Override
    public boolean addPermissionAsync(android.content.pm.PermissionInfo info) {
        return delegate.addPermissionAsync(info);
    }

    @Override
    public void removePermission(java.lang.String permName) {
        delegate.removePermission(permName);
    }

    /**
     * Grant and revoke pass the same UserHandle object to the delegate; unchecked exceptions the
     * delegate throws, such as a SecurityException, propagate as well.
     */
    @Override
    public void grantRuntimePermission(java.lang.String packageName, java.lang.String permissionName, android.os.UserHandle user) {
        delegate.grantRuntimePermission(packageName, permissionName, user);
    }

    @Override
    public void revokeRuntimePermission(java.lang.String packageName, java.lang.String permissionName, android.os.UserHandle user) {
        delegate.revokeRuntimePermission(packageName, permissionName, user);
    }

    /**
     * The returned flags are the delegate's bit set; the update below passes flagMask and
     * flagValues verbatim, so only bits selected by the mask are meant to change.
     */
    @Override
    public int getPermissionFlags(java.lang.String permissionName, java.lang.String packageName, android.os.UserHandle user) {
        return delegate.getPermissionFlags(permissionName, packageName, user);
    }

    @Override
    public void updatePermissionFlags(java.lang.String permissionName, java.lang.String packageName, int flagMask, int flagValues, android.os.UserHandle user) {
        delegate.updatePermissionFlags(permissionName, packageName, flagMask, flagValues, user);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(java.lang.String permission) {
        return delegate.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Returns the delegate's comparison code, for example SIGNATURE_MATCH (0) when both packages
     * share their signers; negative codes mark a mismatch or an unknown package.
     */
    @Override
    public int checkSignatures(java.lang.String packageName1, java.lang.String packageName2) {
        return delegate.checkSignatures(packageName1, packageName2);
    }

    /**
     * The uid form compares the packages behind each uid and is forwarded independently of the
     * name form above.
     */
    @Override
    public int checkSignatures(int uid1, int uid2) {
        return delegate.checkSignatures(uid1, uid2);
    }

    /**
     * Can yield null when no package owns the uid, so callers must check before iterating the
     * array.
     */
    @Override
    public java.lang.String[] getPackagesForUid(int uid) {
        return delegate.getPackagesForUid(uid);
    }

    @Override
    public java.lang.String getNameForUid(int uid) {
        return delegate.getNameForUid(uid);
    }

    /**
     * The input array goes to the delegate as is; the names returned are laid out by the delegate
     * to match the uids by index.
     */
    @Override
    public java.lang.String[] getNamesForUids(int[] uids) {
        return delegate.getNamesForUids(uids);
    }

    @Override
    public int getUidForSharedUser(java.lang.String sharedUserName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getUidForSharedUser(sharedUserName);
    }

    /**
     * Like installed packages above, the plain and AsUser forms reach the delegate separately, so
     * filtering applications requires overriding both.
     */
    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplications(int flags) {
        return delegate.getInstalledApplications(flags);
    }

    @Override
    public java.util.List<android.content.pm.ApplicationInfo> getInstalledApplicationsAsUser(int flags, int userId) {
        return delegate.getInstalledApplicationsAsUser(flags, userId);
    }

    /**
     * Instant-app methods below forward arguments in the same order; nothing in this class tells
     * an instant app apart from an installed one.
     */
    @Override
    public java.util.List<android.content.pm.InstantAppInfo> getInstantApps() {
        return delegate.getInstantApps();
    }

    @Override
    public android.graphics.drawable.Drawable getInstantAppIcon(java.lang.String packageName) {
        return delegate.getInstantAppIcon(packageName);
    }

    /**
     * The no-argument form asks about the calling package while the next overload names one; each
     * is forwarded on its own.
     */
    @Override
    public boolean isInstantApp() {
        return delegate.isInstantApp();
    }

    @Override
    public boolean isInstantApp(java.lang.String packageName) {
        return delegate.isInstantApp(packageName);
    }

    /**
     * Bytes and size limits are two separate abstract methods; a subclass changing the cookie
     * limit should override both so the two answers agree.
     */
    @Override
    public int getInstantAppCookieMaxBytes() {
        return delegate.getInstantAppCookieMaxBytes();
    }

    @Override
    public int getInstantAppCookieMaxSize() {
        return delegate.getInstantAppCookieMaxSize();
    }

    /**
     * The array returned here and those passed to update or set below are the very arrays
     * exchanged with the delegate, with no defensive copy on either side.
     */
    @Override
    public byte[] getInstantAppCookie() {
        return delegate.getInstantAppCookie();
    }

    @Override
    public void clearInstantAppCookie() {
        delegate.clearInstantAppCookie();
    }

    /**
     * Returns nothing, so a rejection by the delegate shows only as an exception, unlike
     * setInstantAppCookie below, which reports success as a boolean.
     */
    @Override
    public void updateInstantAppCookie(byte[] cookie) {
        delegate.updateInstantAppCookie(cookie);
    }

    @Override
    public boolean setInstantAppCookie(byte[] cookie) {
        return delegate.setInstantAppCookie(cookie);
    }

    @Override
    public java.lang.String[] getSystemSharedLibraryNames() {
        return delegate.getSystemSharedLibraryNames();
    }

    /**
     * Shared-library lists come straight from the delegate; the AsUser form below is a separate
     * path with the same result type.
     */
    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibraries(int flags) {
        return delegate.getSharedLibraries(flags);
    }

    @Override
    public java.util.List<android.content.pm.SharedLibraryInfo> getSharedLibrariesAsUser(int flags, int userId) {
        return delegate.getSharedLibrariesAsUser(flags, userId);
    }

    @Override
    public java.lang.String getServicesSystemSharedLibraryPackageName() {
        return delegate.getServicesSystemSharedLibraryPackageName();
    }

    @Override
    public java.lang.String getSharedSystemSharedLibraryPackageName() {
        return delegate.getSharedSystemSharedLibraryPackageName();
    }

    /**
     * The sequence number goes through unchanged; the delegate answers with packages changed since
     * that number, or null when there are none, so callers feed back the number it reports.
     */
    @Override
    public android.content.pm.ChangedPackages getChangedPackages(int sequenceNumber) {
        return delegate.getChangedPackages(sequenceNumber);
    }

    @Override
    public android.content.pm.FeatureInfo[] getSystemAvailableFeatures() {
        return delegate.getSystemAvailableFeatures();
    }

    /**
     * Feature checks with and without a version are separate overloads; a subclass faking a
     * feature needs both, or callers of the versioned form see the delegate's answer.
     */
    @Override
    public boolean hasSystemFeature(java.lang.String featureName) {
        return delegate.hasSystemFeature(featureName);
    }

    @Override
    public boolean hasSystemFeature(java.lang.String featureName, int version) {
        return delegate.hasSystemFeature(featureName, version);
    }

    /**
     * Returns null when no activity matches; the caller's Intent instance itself reaches the
     * delegate.
     */
    @Override
    public android.content.pm.ResolveInfo resolveActivity(android.content.Intent intent, int flags) {
        return delegate.resolveActivity(intent, flags);
    }

    @Override
    public android.content.pm.ResolveInfo resolveActivityAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.resolveActivityAsUser(intent, flags, userId);
    }

    /**
     * The list returned is the delegate's; an empty result is passed through as is, and this class
     * adds or removes no entries.
     */
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(android.content.Intent intent, int flags) {
        return delegate.queryIntentActivities(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivitiesAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.queryIntentActivitiesAsUser(intent, flags, userId);
    }

    /**
     * The specifics array and the caller component are handed over untouched; their ordering and
     * meaning are decided by the delegate.
     */
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentActivityOptions(android.content.ComponentName caller, android.content.Intent[] specifics, android.content.Intent intent, int flags) {
        return delegate.queryIntentActivityOptions(caller, specifics, intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceivers(android.content.Intent intent, int flags) {
        return delegate.queryBroadcastReceivers(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryBroadcastReceiversAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.queryBroadcastReceiversAsUser(intent, flags, userId);
    }

    /**
     * Returns null when no service matches the intent, as does the AsUser form below.
     */
    @Override
    public android.content.pm.ResolveInfo resolveService(android.content.Intent intent, int flags) {
        return delegate.resolveService(intent, flags);
    }

    @Override
    public android.content.pm.ResolveInfo resolveServiceAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.resolveServiceAsUser(intent, flags, userId);
    }

    /**
     * Service, receiver and content-provider queries each have plain and AsUser forms, all
     * forwarded separately, so a subclass filtering results must override every form its callers
     * use.
     */
    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServices(android.content.Intent intent, int flags) {
        return delegate.queryIntentServices(intent, flags);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentServicesAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.queryIntentServicesAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProvidersAsUser(android.content.Intent intent, int flags, int userId) {
        return delegate.queryIntentContentProvidersAsUser(intent, flags, userId);
    }

    @Override
    public java.util.List<android.content.pm.ResolveInfo> queryIntentContentProviders(android.content.Intent intent, int flags) {
        return delegate.queryIntentContentProviders(intent, flags);
    }

    /**
     * Resolves a provider by authority and yields null when none is registered; the AsUser form
     * below names its first argument differently but is forwarded the same way.
     */
    @Override
    public android.content.pm.ProviderInfo resolveContentProvider(java.lang.String authority, int flags) {
        return delegate.resolveContentProvider(authority, flags);
    }

    @Override
    public android.content.pm.ProviderInfo resolveContentProviderAsUser(java.lang.String providerName, int flags, int userId) {
        return delegate.resolveContentProviderAsUser(providerName, flags, userId);
    }

    /**
     * processName, uid and flags go to the delegate unexamined, so any narrowing of the result by
     * process or uid is done by the delegate.
     */
    @Override
    public java.util.List<android.content.pm.ProviderInfo> queryContentProviders(java.lang.String processName, int uid, int flags) {
        return delegate.queryContentProviders(processName, uid, flags);
    }

    @Override
    public android.content.pm.InstrumentationInfo getInstrumentationInfo(android.content.ComponentName className, int flags) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getInstrumentationInfo(className, flags);
    }

    @Override
    public java.util.List<android.content.pm.InstrumentationInfo> queryInstrumentation(java.lang.String targetPackage, int flags) {
        return delegate.queryInstrumentation(targetPackage, flags);
    }

    /**
     * Resource loaders such as getDrawable and getText resolve resid against the package through
     * the delegate, so a subclass that changes getApplicationInfo does not change what these load.
     */
    @Override
    public android.graphics.drawable.Drawable getDrawable(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return delegate.getDrawable(packageName, resid, appInfo);
    }

    /**
     * Icons, banners and logos each come in overloads taking a ComponentName, an Intent, a package
     * name or an ApplicationInfo, each forwarded alone; replacing an icon means covering every
     * overload callers use.
     */
    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityIcon(activityName);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityIcon(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityIcon(intent);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityBanner(activityName);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityBanner(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityBanner(intent);
    }

    /**
     * Takes no package, so unlike its neighbours it declares no NameNotFoundException.
     */
    @Override
    public android.graphics.drawable.Drawable getDefaultActivityIcon() {
        return delegate.getDefaultActivityIcon();
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(android.content.pm.ApplicationInfo info) {
        return delegate.getApplicationIcon(info);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationIcon(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationIcon(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationBanner(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationBanner(android.content.pm.ApplicationInfo info) {
        return delegate.getApplicationBanner(info);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.Intent intent) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityLogo(intent);
    }

    @Override
    public android.graphics.drawable.Drawable getActivityLogo(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getActivityLogo(activityName);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getApplicationLogo(packageName);
    }

    @Override
    public android.graphics.drawable.Drawable getApplicationLogo(android.content.pm.ApplicationInfo info) {
        return delegate.getApplicationLogo(info);
    }

    /**
     * The Drawable passed in goes to the delegate, which returns either that object or a badged
     * one; this class adds no badge of its own.
     */
    @Override
    public android.graphics.drawable.Drawable getUserBadgedIcon(android.graphics.drawable.Drawable drawable, android.os.UserHandle user) {
        return delegate.getUserBadgedIcon(drawable, user);
    }

    /**
     * badgeLocation and badgeDensity are forwarded as given, with no range or null check here.
     */
    @Override
    public android.graphics.drawable.Drawable getUserBadgedDrawableForDensity(android.graphics.drawable.Drawable drawable, android.os.UserHandle user, android.graphics.Rect badgeLocation, int badgeDensity) {
        return delegate.getUserBadgedDrawableForDensity(drawable, user, badgeLocation, badgeDensity);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensity(android.os.UserHandle user, int density) {
        return delegate.getUserBadgeForDensity(user, density);
    }

    @Override
    public android.graphics.drawable.Drawable getUserBadgeForDensityNoBackground(android.os.UserHandle user, int density) {
        return delegate.getUserBadgeForDensityNoBackground(user, density);
    }

    /**
     * The label is badged, if at all, by the delegate; the CharSequence returned is its result.
     */
    @Override
    public java.lang.CharSequence getUserBadgedLabel(java.lang.CharSequence label, android.os.UserHandle user) {
        return delegate.getUserBadgedLabel(label, user);
    }

    /**
     * Yields null when the XML resource is not found; a parser that is returned is open, and
     * closing it stays the caller's job.
     */
    @Override
    public android.content.res.XmlResourceParser getXml(java.lang.String packageName, int resid, android.content.pm.ApplicationInfo appInfo) {
        return delegate.getXml(packageName, resid, appInfo);
    }

    @Override
    public java.lang.CharSequence getApplicationLabel(android.content.pm.ApplicationInfo info) {
        return delegate.getApplicationLabel(info);
    }

    /**
     * Resources are built by the delegate; a missing activity or package surfaces as
     * NameNotFoundException passed through.
     */
    @Override
    public android.content.res.Resources getResourcesForActivity(android.content.ComponentName activityName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForActivity(activityName);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(android.content.pm.ApplicationInfo app) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplication(app);
    }

    @Override
    public android.content.res.Resources getResourcesForApplication(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplication(packageName);
    }

    @Override
    public android.content.res.Resources getResourcesForApplicationAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.getResourcesForApplicationAsUser(packageName, userId);
    }

    /**
     * Install operations run with the delegate's rights and return its status code; this class
     * adds no check before the call.
     */
    @Override
    public int installExistingPackage(java.lang.String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(packageName);
    }

    @Override
    public int installExistingPackage(java.lang.String packageName, int installReason) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackage(packageName, installReason);
    }

    @Override
    public int installExistingPackageAsUser(java.lang.String packageName, int userId) throws android.content.pm.PackageManager.NameNotFoundException {
        return delegate.installExistingPackageAsUser(packageName, userId);
    }

    /**
     * Verification ids are forwarded without validation, so an unknown id is handled, if at all,
     * by the delegate.
     */
    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        delegate.verifyPendingInstall(id, verificationCode);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        delegate.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    /**
     * The failedDomains list is passed as is; the delegate reads it, and this class neither copies
     * nor inspects it.
     */
    @Override
    public void verifyIntentFilter(int verificationId, int verificationCode, java.util.List<java.lang.String> failedDomains) {
        delegate.verifyIntentFilter(verificationId, verificationCode, failedDomains);
    }

    @Override
    public int getIntentVerificationStatusAsUser(java.lang.String packageName, int userId) {
        return delegate.getIntentVerificationStatusAsUser(packageName, userId);
    }

    @Override
    public boolean updateIntentVerificationStatusAsUser(java.lang.String packageName, int status, int userId) {
        return delegate.updateIntentVerificationStatusAsUser(packageName, status, userId);
    }

    @Override
    public java.util.List<android.content.pm.IntentFilterVerificationInfo> getIntentFilterVerifications(java.lang.String packageName) {
        return delegate.getIntentFilterVerifications(packageName);
    }

    @Override
    public java.util.List<android.content.IntentFilter> getAllIntentFilters(java.lang.String packageName) {
        return delegate.getAllIntentFilters(packageName);
    }

    /**
     * Reading and writing the default browser are separate paths; the stored value changes only
     * through the delegate.
     */
    @Override
    public java.lang.String getDefaultBrowserPackageNameAsUser(int userId) {
        return delegate.getDefaultBrowserPackageNameAsUser(userId);
    }

    @Override
    public boolean setDefaultBrowserPackageNameAsUser(java.lang.String packageName, int userId) {
        return delegate.setDefaultBrowserPackageNameAsUser(packageName, userId);
    }

    @Override
    public void setInstallerPackageName(java.lang.String targetPackage, java.lang.String installerPackageName) {
        delegate.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void setUpdateAvailable(java.lang.String packageName, boolean updateAvailable) {
        delegate.setUpdateAvailable(packageName, updateAvailable);
    }

    /**
     * The delete outcome reaches the observer, not a return value, since the method is void; the
     * observer is passed through to the delegate unchanged.
     */
    @Override
    public void deletePackage(java.lang.String packageName, android.content.pm.IPackageDeleteObserver observer, int flags) {
        delegate.deletePackage(packageName, observer, flags);
    }

    @Override
    public void deletePackageAsUser(java.lang.String packageName, android.content.pm.IPackageDeleteObserver observer, int flags, int userId) {
        delegate.deletePackageAsUser(packageName, observer, flags, userId);
    }

    @Override
    public java.lang.String getInstallerPackageName(java.lang.String packageName) {
        return delegate.getInstallerPackageName(packageName);
    }

    /**
     * Clearing data and cache files reports through the data observer the same way; errors appear
     * there or as thrown exceptions.
     */
    @Override
    public void clearApplicationUserData(java.lang.String packageName, android.content.pm.IPackageDataObserver observer) {
        delegate.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFiles(java.lang.String packageName, android.content.pm.IPackageDataObserver observer) {
        delegate.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void deleteApplicationCacheFilesAsUser(java.lang.String packageName, int userId, android.content.pm.IPackageDataObserver observer) {
        delegate.deleteApplicationCacheFilesAsUser(packageName, userId, observer);
    }

    /**
     * freeStorageSize is forwarded without a range check, so zero or a negative value reaches the
     * delegate as given.
     */
    @Override
    public void freeStorageAndNotify(java.lang.String volumeUuid, long freeStorageSize, android.content.pm.IPackageDataObserver observer) {
        delegate.freeStorageAndNotify(volumeUuid, freeStorageSize, observer);
    }

    @Override
    public void freeStorage(java.lang.String volumeUuid, long freeStorageSize, android.content.IntentSender pi) {
        delegate.freeStorage(volumeUuid, freeStorageSize, pi);
    }

    @Override
    public void getPackageSizeInfoAsUser(java.lang.String packageName, int userId, android.content.pm.IPackageStatsObserver observer) {
        delegate.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    @Override
    public void addPackageToPreferred(java.lang.String packageName) {
        delegate.addPackageToPreferred(packageName);
    }

    @Override
    public void removePackageFromPreferred(java.lang.String packageName) {
        delegate.removePackageFromPreferred(packageName);
    }

    @Override
    public java.util.List<android.content.pm.PackageInfo> getPreferredPackages(int flags) {
        return delegate.getPreferredPackages(flags);
    }

    /**
     * Adding and replacing a preferred activity take the same four arguments but reach different
     * delegate methods.
     */
    @Override
    public void addPreferredActivity(android.content.IntentFilter filter, int match, android.content.ComponentName[] set, android.content.ComponentName activity) {
        delegate.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter filter, int match, android.content.ComponentName[] set, android.content.ComponentName activity) {
        delegate.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(java.lang.String packageName) {
        delegate.clearPackagePreferredActivities(packageName);
    }

    /**
     * The two out lists are filled in place by the delegate, so the caller sees the results
     * through its own lists as well as the returned int.
     */
    @Override
    public int getPreferredActivities(java.util.List<android.content.IntentFilter> outFilters, java.util.List<android.content.ComponentName> outActivities, java.lang.String packageName) {
        return delegate.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * The outActivities list is filled by the delegate, and the ComponentName returned also comes
     * from it.
     */
    @Override
    public android.content.ComponentName getHomeActivities(java.util.List<android.content.pm.ResolveInfo> outActivities) {
        return delegate.getHomeActivities(outActivities);
    }

    /**
     * newState is passed as an int such as COMPONENT_ENABLED_STATE_DISABLED; the getter below
     * reads back whatever the delegate stores.
     */
    @Override
    public void setComponentEnabledSetting(android.content.ComponentName componentName, int newState, int flags) {
        delegate.setComponentEnabledSetting(componentName, newState, flags);
    }

    @Override
    public int getComponentEnabledSetting(android.content.ComponentName componentName) {
        return delegate.getComponentEnabledSetting(componentName);
    }

    @Override
    public void setApplicationEnabledSetting(java.lang.String packageName, int newState, int flags) {
        delegate.setApplicationEnabledSetting(packageName, newState, flags);
    }

    @Override
    public int getApplicationEnabledSetting(java.lang.String packageName) {
        return delegate.getApplicationEnabledSetting(packageName);
    }

    @Override
    public void flushPackageRestrictionsAsUser(int userId) {
        delegate.flushPackageRestrictionsAsUser(userId);
    }

    /**
     * The boolean returned is the delegate's result for the hide request; the getter below reports
     * the delegate's current setting.
     */
    @Override
    public boolean setApplicationHiddenSettingAsUser(java.lang.String packageName, boolean hidden, android.os.UserHandle userHandle) {
        return delegate.setApplicationHiddenSettingAsUser(packageName, hidden, userHandle);
    }

    @Override
    public boolean getApplicationHiddenSettingAsUser(java.lang.String packageName, android.os.UserHandle userHandle) {
        return delegate.getApplicationHiddenSettingAsUser(packageName, userHandle);
    }

    @Override
    public boolean isSafeMode() {
        return delegate.isSafeMode();
    }

    /**
     * The listener is registered on the delegate; removal must pass the same instance through
     * removeOnPermissionsChangeListener for the delegate to match it.
     */
    @Override
    public void addOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) {
        delegate.addOnPermissionsChangeListener(listener);
    }

    @Override
    public void removeOnPermissionsChangeListener(android.content.pm.PackageManager.OnPermissionsChangedListener listener) {
        delegate.removeOnPermissionsChangeListener(listener);
    }

    /**
     * KeySet objects come from the delegate and are handed back to it by isSignedBy and
     * isSignedByExactly, so a subclass replacing key sets must also override those checks.
     */
    @Override
    public android.content.pm.KeySet getKeySetByAlias(java.lang.String packageName, java.lang.String alias) {
        return delegate.getKeySetByAlias(packageName, alias);
    }

    @Override
    public android.content.pm.KeySet getSigningKeySet(java.lang.String packageName) {
        return delegate.getSigningKeySet(packageName);
    }

    @Override
    public boolean isSignedBy(java.lang.String packageName, android.content.pm.KeySet ks) {
        return delegate.isSignedBy(packageName, ks);
    }

    @Override
    public boolean isSignedByExactly(java.lang.String packageName, android.content.pm.KeySet ks) {
        return delegate.isSignedByExactly(packageName, ks);
    }

    @Override
    public boolean isPackageSuspendedForUser(java.lang.String packageName, int userId) {
        return delegate.isPackageSuspendedForUser(packageName, userId);
    }

    @Override
    public void setApplicationCategoryHint(java.lang.String packageName, int categoryHint) {
        delegate.setApplicationCategoryHint(packageName, categoryHint);
    }

    /**
     * Move ids come from movePackage or movePrimaryStorage below, which the delegate issues, so a
     * status lookup is matched only there.
     */
    @Override
    public int getMoveStatus(int moveId) {
        return delegate.getMoveStatus(moveId);
    }

    /**
     * The Handler chooses the thread that runs the callback; unregistering needs the same callback
     * instance.
     */
    @Override
    public void registerMoveCallback(android.content.pm.PackageManager.MoveCallback callback, android.os.Handler handler) {
        delegate.registerMoveCallback(callback, handler);
    }

    @Override
    public void unregisterMoveCallback(android.content.pm.PackageManager.MoveCallback callback) {
        delegate.unregisterMoveCallback(callback);
    }

    @Override
    public int movePackage(java.lang.String packageName, android.os.storage.VolumeInfo vol) {
        return delegate.movePackage(packageName, vol);
    }

    /**
     * The VolumeInfo objects returned here and below are the delegate's, and movePackage accepts
     * one taken from these lookups.
     */
    @Override
    public android.os.storage.VolumeInfo getPackageCurrentVolume(android.content.pm.ApplicationInfo app) {
        return delegate.getPackageCurrentVolume(app);
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPackageCandidateVolumes(android.content.pm.ApplicationInfo app) {
        return delegate.getPackageCandidateVolumes(app);
    }

    @Override
    public int movePrimaryStorage(android.os.storage.VolumeInfo vol) {
        return delegate.movePrimaryStorage(vol);
    }

    @Override
    public android.os.storage.VolumeInfo getPrimaryStorageCurrentVolume() {
        return delegate.getPrimaryStorageCurrentVolume();
    }

    @Override
    public java.util.List<android.os.storage.VolumeInfo> getPrimaryStorageCandidateVolumes() {
        return delegate.getPrimaryStorageCandidateVolumes();
    }

    @Override
    public android.content.pm.VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return delegate.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isUpgrade() {
        return delegate.isUpgrade();
    }

    /**
     * Sessions opened through the returned installer talk to it directly, so the overrides in this
     * class do not affect them.
     */
    @Override
    public android.content.pm.PackageInstaller getPackageInstaller() {
        return delegate.getPackageInstaller();
    }

    /**
     * Cross-profile filters are forwarded with both user ids as ints; the clearing call below
     * takes only the source user id.
     */
    @Override
    public void addCrossProfileIntentFilter(android.content.IntentFilter filter, int sourceUserId, int targetUserId, int flags) {
        delegate.addCrossProfileIntentFilter(filter, sourceUserId, targetUserId, flags);
    }

    @Override
    public void clearCrossProfileIntentFilters(int sourceUserId) {
        delegate.clearCrossProfileIntentFilters(sourceUserId);
    }

    /**
     * Both item-icon loaders receive the item and its application info together; neither adds
     * anything in this class.
     */
    @Override
    public android.graphics.drawable.Drawable loadItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) {
        return delegate.loadItemIcon(itemInfo, appInfo);
    }

    @Override
    public android.graphics.drawable.Drawable loadUnbadgedItemIcon(android.content.pm.PackageItemInfo itemInfo, android.content.pm.ApplicationInfo appInfo) {
        return delegate.loadUnbadgedItemIcon(itemInfo, appInfo);
    }

    @Override
    public boolean isPackageAvailable(java.lang.String packageName) {
        return delegate.isPackageAvailable(packageName);
    }

    /**
     * The install-reason code is the delegate's answer for that package and user.
     */
    @Override
    public int getInstallReason(java.lang.String packageName, android.os.UserHandle user) {
        return delegate.getInstallReason(packageName, user);
    }

    @Override
    public boolean canRequestPackageInstalls() {
        return delegate.canRequestPackageInstalls();
    }

    @Override
    public android.content.ComponentName getInstantAppResolverSettingsComponent() {
        return delegate.getInstantAppResolverSettingsComponent();
    }

    @Override
    public android.content.ComponentName getInstantAppInstallerComponent() {
        return delegate.getInstantAppInstallerComponent();
    }

    @Override
    public java.lang.String getInstantAppAndroidId(java.lang.String packageName, android.os.UserHandle user) {
        return delegate.getInstantAppAndroidId(packageName, user);
    }

    /**
     * The outcome is delivered through the callback, which goes straight to the delegate, so this
     * class never sees the result.
     */
    @Override
    public void registerDexModule(java.lang.String dexModulePath, android.content.pm.PackageManager.DexModuleRegisterCallback callback) {
        delegate.registerDexModule(dexModulePath, callback);
    }
}

package remote

/** Remote (online) parameters. */
class RemoteParams {

    /** Where EwPolicySDK.initialize's caller gets its online parameters from. */
    interface Source
}

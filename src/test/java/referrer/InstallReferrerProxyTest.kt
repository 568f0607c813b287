/*
 * Tests InstallReferrerProxy's binder plumbing against a local Binder. The proxy's parcel carries
 * the service interface token, and transact returns the reply. A remote exception is rethrown, and
 * the data parcel is recycled in both the success and the failure case.
 */
package referrer

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InstallReferrerProxyTest {
    /**
     * Exposes the protected obtainParcel and transact methods so that the tests can call them.
     */
    private class Proxy(binder: IBinder) : InstallReferrerProxy(binder) {
        fun data(): Parcel = obtainParcel()
        fun call(data: Parcel): Parcel = transact(data)
    }

    // Checks the token, then answers or fails.
    private class Service(val error: RuntimeException? = null) : Binder() {
        var code = 0
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Throws unless the parcel starts with this token, so a reply proves that obtainParcel
            // wrote it.
            data.enforceInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService")
            this.code = code
            if (error != null) reply!!.writeException(error) else reply!!.apply { writeNoException(); writeString("utm=x") }
            return true
        }
    }

    @Test
    fun transactSendsTheTokenAndReturnsTheReply() {
        val service = Service()
        val proxy = Proxy(service)
        assertSame(service, proxy.asBinder())
        val data = proxy.data()
        val reply = proxy.call(data)
        // The proxy sends transaction code 1.
        assertEquals(1, service.code)
        assertEquals("utm=x", reply.readString())
        // The data parcel is empty afterwards, because transact recycles it.
        assertEquals(0, data.dataSize())
        reply.recycle()
    }

    @Test
    fun remoteErrorIsRethrownAndTheDataRecycled() {
        val proxy = Proxy(Service(IllegalStateException("busy")))
        val data = proxy.data()
        // The exception written into the reply is rethrown with its message, and the data parcel
        // is still recycled.
        assertEquals("busy", assertThrows(IllegalStateException::class.java) { proxy.call(data) }.message)
        assertEquals(0, data.dataSize())
    }
}

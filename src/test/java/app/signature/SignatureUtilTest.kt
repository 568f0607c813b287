/*
 * Checks SignatureUtil.getSignatureHash against signatures the test installs through Robolectric's
 * package manager shadow. install rewrites the app's own package info and reinstalls it, and sha1
 * builds the expected Base64 SHA-1 text, so each test installs before hashing.
 */
package app.signature

import android.content.ContextWrapper
import android.content.pm.Signature
import android.util.Base64
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class SignatureUtilTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun install(vararg signatures: ByteArray) {
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // An empty vararg stores null, not an empty array, which the second test expects to hash
        // to an empty string.
        info.signatures = if (signatures.isEmpty()) null else signatures.map { Signature(it) }.toTypedArray()
        shadowOf(app.packageManager).installPackage(info)
    }

    private fun sha1(bytes: ByteArray) =
        Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(bytes), Base64.DEFAULT)

    @Test
    fun hashesEachSignatureOnItsOwn() {
        install(byteArrayOf(1, 2), byteArrayOf(3))
        // Each signature gets its own digest, and the digests are joined by a colon, e.g.
        // sha1([1,2]) + ":" + sha1([3]).
        assertEquals(sha1(byteArrayOf(1, 2)) + ":" + sha1(byteArrayOf(3)), SignatureUtil.getSignatureHash(app))
    }

    @Test
    fun noSignaturesOrUnknownPackageGiveEmpty() {
        install()
        assertEquals("", SignatureUtil.getSignatureHash(app))
        val other = object : ContextWrapper(app) { override fun getPackageName() = "no.such.pkg" }
        // A package name the package manager does not know also gives an empty string, not an
        // exception.
        assertEquals("", SignatureUtil.getSignatureHash(other))
    }
}

/*
 * Builds a fingerprint of the app's own signing certificates. Each signature's bytes are
 * SHA1-hashed, Base64-encoded and joined with colons. A missing package or digest algorithm yields
 * an empty string.
 */
package app.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureUtil {
    /**
     * 获取当前应用签名的SHA1值（Base64编码，多个签名以冒号分隔），失败时返回空字符串
     */
    @JvmStatic
    fun getSignatureHash(ctx: Context): String {
        val signatureB64 = ""
        try {
            val info =
                ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)
            val signatures = info.signatures
            val signatureb64 = StringBuilder()
            // One digest object is reused across the loop; digest() resets it, so each signature
            // is hashed on its own.
            val sha = MessageDigest.getInstance("SHA1")
            for (signature in signatures.orEmpty()) {
                sha.update(signature.toByteArray())
                // A 20-byte SHA1 value encodes to 28 Base64 characters, and Base64.DEFAULT also
                // ends each one with a line break, which stays before the colon.
                signatureb64.append(Base64.encodeToString(sha.digest(), Base64.DEFAULT))
                signatureb64.append(":")
            }
            if (signatureb64.isNotEmpty()) {
                // Drops only the final colon. With no signatures the builder is empty and an empty
                // string is returned.
                signatureb64.setLength(signatureb64.length - 1)
            }
            return signatureb64.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // Exceptions other than these two are not caught and reach the caller.
            return signatureB64
        } catch (e: NoSuchAlgorithmException) {
            return signatureB64
        }
    }
}

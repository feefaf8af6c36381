/*
 * Registers a JCA Provider under the name "AndroidKeyStore" that offers a KeyStore and an AES
 * KeyGenerator, both backed by one shared map from alias to SecretKey. The generator stores each
 * key under the alias in its KeyGenParameterSpec, and the KeyStore returns it by that alias.
 * install() empties the map and swaps this provider in, so each test starts with no keys. Only
 * secret-key entries are kept; certificate queries return nothing, and other entry kinds throw.
 */
package app.login.data

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Test helper: Robolectric has no "AndroidKeyStore" provider, so this one keeps AES keys in memory
 * under that name, made the way the Android key store makes them (KeyGenerator with a
 * KeyGenParameterSpec, then read back by alias from the KeyStore).
 */
class FakeAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the Android key store") {

    init {
        // newInstance is overridden so the JCA gets a new Spi directly instead of building one
        // from the class name.
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Spi::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Spi()
        })
        // Only the "AES" key generator is offered.
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Generator()
        })
    }

    companion object {
        /**
         * Shared by every Spi and Generator instance, and it outlives a test until install clears
         * it.
         */
        val keys = HashMap<String, SecretKey>()

        fun install() {
            keys.clear()
            // Security.addProvider does nothing when a provider with the same name is installed,
            // so the old one is removed first.
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(FakeAndroidKeyStore())
        }
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null

        /**
         * A key needs an alias, so init without a KeyGenParameterSpec is refused.
         */
        override fun engineInit(random: SecureRandom?) =
            throw InvalidAlgorithmParameterException("A KeyGenParameterSpec is needed")

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            // Parameters of any other spec type fail the cast with ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }

        /**
         * A key size alone gives no alias and takes the same refusal.
         */
        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)

        /**
         * 32 random bytes make a 256-bit AES key, stored under the alias from init. Generating
         * before init throws on alias!!.
         */
        override fun engineGenerateKey(): SecretKey {
            val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            return SecretKeySpec(bytes, "AES").also { keys[alias!!] = it }
        }
    }

    class Spi : KeyStoreSpi() {
        /**
         * The password is ignored; a key is found by its alias alone.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        /**
         * Only secret keys can be stored; any other Key fails the cast.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        /**
         * Lists the live map's aliases.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        /**
         * Store and load do nothing, so the KeyStore.load call required before use succeeds with
         * no stream.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }
}

package unnamed

// Library code that the shrinker merged into CloudTransferUtils: roles that nothing in the project creates and
// that no public API of the library does the same as. Moved out of CloudTransferUtils unchanged; kept out of
// the build (README).

import java.security.GeneralSecurityException
import java.util.SortedSet
import javax.crypto.Mac

final class CloudTransferUtilsLibraryRoles {
    companion object {
        @JvmStatic
        fun createMacPrimitive(config: KeyConfig): ByteSource {
            val keyData = config.key
            val primitive = PrimitiveWrapper((keyData.value as KeyHolder).toByteArray())
            try {
                val conscrypt =
                    ConscryptSupport.provider() ?: throw GeneralSecurityException("Conscrypt not available")
                // This probes that the provider supports AESCMAC. Any GeneralSecurityException,
                // including a missing provider, falls back to the plain primitive.
                Mac.getInstance("AESCMAC", conscrypt)
                val mac = MacProvider((keyData.value as KeyHolder).toByteArray(), conscrypt)
                return CompositePrimitive(primitive, mac, 5)
            } catch (e: GeneralSecurityException) {
                return primitive
            }
        }
        @Suppress("UNCHECKED_CAST")
        private fun <E> uncheckedCastToSortedSet(nav: Set<E>): SortedSet<E> {
            return nav as SortedSet<E>
        }
    }
}

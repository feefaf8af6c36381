package ai.meldavex.campaign

/**
 * A version name read leniently, as app versions come ("2.3.0(182)", "1.2", "v3.0.1-beta"): the
 * numbers before any other text are compared in order, missing ones count as 0.
 */
internal class SemVer private constructor(private val numbers: List<Int>) : Comparable<SemVer> {

    override fun compareTo(other: SemVer): Int {
        for (i in 0 until maxOf(numbers.size, other.numbers.size)) {
            val difference = numbers.getOrElse(i) { 0 }.compareTo(other.numbers.getOrElse(i) { 0 })
            if (difference != 0) return difference
        }
        return 0
    }

    companion object {
        private val leadingVersion = Regex("""\d+(\.\d+)*""")

        fun parse(version: String): SemVer {
            val match = leadingVersion.find(version.trim()) ?: return SemVer(emptyList())
            return SemVer(match.value.split('.').map { it.toIntOrNull() ?: 0 })
        }
    }
}

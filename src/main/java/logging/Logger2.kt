package logging

/**
 * The same log as [Logger], under the name some callers use.
 */
typealias Logger2 = Logger

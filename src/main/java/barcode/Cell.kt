package barcode

/**
 * A value read on one row of a barcode.
 */
class Cell(val row: Int, val value: Int)

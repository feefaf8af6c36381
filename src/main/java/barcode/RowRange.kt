package barcode

/**
 * The rows from minRow to maxRow, both included.
 */
class RowRange(val minRow: Int, val maxRow: Int) {
    constructor(range: RowRange) : this(range.minRow, range.maxRow)
}

package registry

/**
 * Whatever shows a dialog and is told when it goes.
 */
interface DialogOwner

package navbar

/**
 * The bar at the top of a page (HeaderNavbar, or bars.PlainNavbar).
 */
interface Navbar

package unnamed;

/**
 * Marks a menu popup that cascades submenus beside it; MenuPopupBase then keeps the menu open when a
 * submenu opens (flag 4).
 */
public interface CascadingPopup {
}

/*
 * Subclass of AppSettings whose constructor passes 12 to its superclass constructor.
 */
package unnamed;

public class DefaultIndicatorStyle extends AppSettings {
    public DefaultIndicatorStyle() {
        super(12);
    }
}

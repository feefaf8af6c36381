package managers

/** The image picker of file uploads, set up from the config of the screen. */
class ImagePickerManager {
    /** The picker's settings; this config schema gives none, so the system chooser is used. */
    class Settings

    var settings: Settings? = null
        private set

    fun setup(settings: Settings?) {
        this.settings = settings
    }

    fun clear() {
        settings = null
    }
}

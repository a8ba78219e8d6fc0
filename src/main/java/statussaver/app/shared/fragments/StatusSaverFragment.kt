package statussaver.app.shared.fragments

/** The statuses WhatsApp keeps, which the user can save. */
class StatusSaverFragment : StatusGalleryFragment("WhatsApp/Media/.Statuses")

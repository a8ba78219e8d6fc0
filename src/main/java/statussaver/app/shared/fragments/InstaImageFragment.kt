package statussaver.app.shared.fragments

/** The Instagram pictures saved by the app. */
class InstaImageFragment : StatusGalleryFragment("StatusSaver/Instagram")

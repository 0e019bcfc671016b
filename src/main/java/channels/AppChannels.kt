package channels

/** The activity's Flutter channels; MainActivity declares them but never sets them up. */
class AppChannels

package unnamed

/** Holds the callback that receives a row's full text when the row is tapped (DispatchingClickListener's last kind). */
class FullTextHolder(var onItemClick: ((String) -> Unit)? = null)

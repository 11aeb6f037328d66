package common

/** The product rows' name for the one row click forwarder. */
typealias ClickListener = listener.ClickListener

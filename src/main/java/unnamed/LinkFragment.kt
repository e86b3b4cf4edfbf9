package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Shows the link given in its "url" argument; a click opens it (see [ClickHandler] action 1). */
class LinkFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing argument shows an empty link instead of failing.
        val url = arguments?.getString("url").orEmpty()
        val link = TextView(activity)
        link.text = url
        // The handler is given the url itself, not the view's text.
        link.setOnClickListener(ClickHandler(1, this, url))
        return link
    }
}

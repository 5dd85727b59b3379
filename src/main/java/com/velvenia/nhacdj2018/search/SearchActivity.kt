/*
 * Runs a song search screen: a query comes from the keyboard search action or a tapped suggestion
 * chip, and SearchPresenter loads results page by page into a MediaAdapter. An
 * EndlessScrollListener asks for later pages through onLoadMore, reusing the last query, while
 * showContent and showEmpty end or pause that paging. Tapping an item hands the whole current list
 * to the audio service as the playlist and opens the player. The favorite button flips the
 * adapter's flag and passes the result to the presenter. Suggestions show at start and then only
 * while the search box has focus.
 */
package com.velvenia.nhacdj2018.search

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.data.local.DatabaseApp
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.ui.BaseActivity
import com.velvenia.nhacdj2018.media.AudioControllerFragment
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.ui.mediaList.EndlessScrollListener
import com.velvenia.nhacdj2018.ui.mediaList.MediaAdapter
import kotlinx.android.synthetic.main.activity_search.*
import org.kodein.di.generic.instance


class SearchActivity
    : BaseActivity(),
        SearchView,
        TextView.OnEditorActionListener {

    private lateinit var presenter: SearchPresenter
    // Last query sent; onLoadMore reuses it for later pages, so it is null until the first search.
    private var query: String? = null
    private val inputMethodManager: InputMethodManager  by
        instance()

    private lateinit var endlessScrolling: EndlessScrollListener


    private val adapter = MediaAdapter()

    // Pages of one query are appended; a new query starts from an empty list. An empty page shows
    // the empty message only if nothing was loaded before, so paging past the end keeps earlier
    // results visible.
    override fun showFavorites(list: List<Media>) {
        if(list.isNotEmpty()) {
            adapter.addMedia(list)
            adapter.notifyDataSetChanged()
            empty_search.visibility = View.GONE
            loading_indicator_search.visibility = View.GONE
        } else {
            if(adapter.getMediaList()?.size == 0) empty_search.visibility = View.VISIBLE
            loading_indicator_search.visibility = View.GONE
        }

    }



    override fun showLoading() {
        loading_indicator_search.visibility = View.VISIBLE
    }

    override fun onItemClick(position: Int) {
        val list = adapter.getMediaList() as ArrayList<Media>
        // The whole loaded list becomes the playlist and position picks the start, e.g. tapping
        // the third row starts at index 2.
        getAudioService()?.setPlaylist(list, position)
        startActivity(Intent(this, MediaPlayerActivity::class.java))
    }

  override  fun onFavoriteClick(position: Int) {
      // The adapter flips the item's flag first and its result decides add or remove, so the row
      // updates before the database call.
      val addToFavorite = adapter.toggleFavorite(position)
      val media = adapter.getMediaList()!![position]
      presenter.toggleFavorite(addToFavorite, media)
    }





    private val apiService: ApiService by instance()
    private val databaseApp: DatabaseApp by instance()
    val secretKey: String by instance(tag = "secret_key")


    override fun showContent() {
        // Marks the current page as done so the scroll listener may request the next one.
        endlessScrolling.onLoadFinished()
    }

    override fun showEmpty() {
        // An empty result pauses paging so scrolling to the end stops asking for more pages.
        endlessScrolling.paused = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)


        loadBackground()

        presenter = SearchPresenter(
                this,
                this,
                apiService,
                databaseApp
               )

        action_back.setOnClickListener {

            finish()
        }

        search_view.setOnEditorActionListener(this)
        setupSearchView()

        // The empty message shows before any search until a non-empty page hides it.
        empty_search.visibility = View.VISIBLE


        list_search.setHasFixedSize(true)
        list_search.adapter = adapter
        // This casts list_search's existing layout manager, so it must already be a
        // LinearLayoutManager.
        setupEndlessScrolling()


        adapter.setListener(this)
        supportFragmentManager.beginTransaction().apply {

            add(R.id.search_audio_controller, AudioControllerFragment(), "search_audio_controller")
            commit()
        }

        // Chips are added before the listener is set, then the container is shown even before the
        // box gets focus.
        setupSuggestions()
        showSuggestions()
    }

    fun setupEndlessScrolling() {
        val layoutManager = list_search.layoutManager as LinearLayoutManager
        endlessScrolling = EndlessScrollListener(layoutManager, this)
        list_search.addOnScrollListener(endlessScrolling)
    }

    private fun setupSuggestions() {
        addSuggestionChips(suggestions)
        // Chip ids equal their index, so checkedId finds the tapped chip; a cleared check finds no
        // view and the let block is skipped.
        suggestion_group.setOnCheckedChangeListener { group, checkedId ->

            val chip = group.findViewById<Chip>(checkedId)
            chip?.let {
                val query = it.text.toString()

                performSearch(query)
                search_view.setText(query)
                hideSuggestions()
            }

        }
    }

    private val suggestions = listOf(
            "NCS",
            "Htrol",
            "Nhạc Trẻ",
            "Remix",
            "Nonstop" ,
            "Alan Walker" ,
            "Nhac DJ" ,
            "EDM" ,
            "TikTok" ,
            "Bay" ,
            "Mashup" ,
            "Vinahouse" ,
            "Dance",
            "Bass Cực Mạnh",
            "Liên Khúc",
            "Nhạc Thiền" ,
            "Trữ Tình",
            "Mới nhất"
    )


    private fun showSuggestions() {
        suggestion_container.visibility = View.VISIBLE
    }

    private fun hideSuggestions() {
        suggestion_container.visibility = View.GONE
    }

    private fun addSuggestionChips(tags: List<String>) {

        val inflater  = LayoutInflater.from(this)
        tags.forEachIndexed { index, s ->
            val chip =inflater.inflate(R.layout.suggestion_item, suggestion_group, false) as Chip
            // Ids run 0 to size-1 in list order, e.g. "Remix" gets id 3.
            chip.id = index
            chip.text = s

            suggestion_group.addView(chip)
        }
    }



    private fun setupSearchView() {

        search_view.setOnFocusChangeListener { _, hasFocus ->
            if(hasFocus) showSuggestions() else hideSuggestions()
        }

    }




    override fun onDestroy() {

        presenter.dispose()
        super.onDestroy()



    }


    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {


            // A null or blank text still reaches performSearch, which keeps the old list but still
            // asks the presenter for page 0.
            performSearch(v?.text?.toString())

        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }

    // Clearing focus also hides the suggestions through the focus listener. Each new query starts
    // at page 0 with the old results cleared, and resets paging.
    private fun performSearch(query: String?) {
            search_view.clearFocus()
            // A blank query leaves the current list in place instead of clearing it.
            if (!query.isNullOrBlank()) adapter.setMediaList(ArrayList())
            presenter.search(query,0, secretKey)
            this.query = query
            endlessScrolling.reset()
            hideKeyboard(search_view)

    }

    private fun hideKeyboard(editText: EditText) {
        // Flags 0 hides the keyboard with no extra conditions.
        inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)

    }

    override fun onLoadMore(page: Int) {
        // page comes from the scroll listener; query is the last one searched and may still be
        // null.
        presenter.search(query, page, secretKey)



    }

    override fun showMedia(list: List<Media>) {

    }
}

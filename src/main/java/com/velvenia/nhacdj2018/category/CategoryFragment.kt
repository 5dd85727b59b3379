/*
 * Shows categories in a two-column grid, asks a presenter to fetch them once the view is created,
 * and receives the result through CategoryView. Before display, an ad entry read from the ads
 * preferences may be spliced into the list. A click on that entry opens the store page for the
 * advertised package, and any other click opens the category's detail screen. The presenter is
 * built in onViewCreated, and its subscriptions are cleared in onStop.
 */
package com.velvenia.nhacdj2018.category

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.category.detail.startCategoryDetailActivity
import com.velvenia.nhacdj2018.data.Category
import com.velvenia.nhacdj2018.data.online.ApiService
import com.velvenia.nhacdj2018.utils.SpacingItemDecoration
import com.velvenia.nhacdj2018.utils.categoryThumbnail
import com.velvenia.nhacdj2018.utils.getAdsPackage
import com.velvenia.nhacdj2018.utils.getAdsPackageName
import com.velvenia.nhacdj2018.utils.getAdsThumbnail
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class CategoryFragment : Fragment(),
    KodeinAware,
    CategoryView,
    BaseQuickAdapter.OnItemClickListener {

    lateinit var presenter: CategoryPresenter
    override val kodein: Kodein by closestKodein()

    /**
     * Created once with the fragment and kept when the view is re-created; each result replaces
     * its whole list.
     */
    private val adapter: CategoryAdapter = CategoryAdapter(mutableListOf())
    private val apiService: ApiService by instance()
    /**
     * secretKey, apiService and adsPreference are resolved through Kodein on first access, which
     * happens only after the view exists.
     */
    val secretKey: String by instance("secret_key")
    val adsPreference: SharedPreferences by instance<SharedPreferences>("ads")


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is made for each created view, and it must exist before loadCategories
        // runs and before onStop calls dispose.
        presenter = CategoryPresenter(this, apiService)
        val list = view.findViewById<RecyclerView>(R.id.list_data)
        list.setHasFixedSize(true)
        list.layoutManager = GridLayoutManager(context, 2)
        list.adapter = adapter
        list.addItemDecoration(
            SpacingItemDecoration(
                list.resources.getDimensionPixelSize(R.dimen.category_grid_spacing)
            )
        )
        // The adapter shows this whenever its list is empty, including before the first result
        // arrives.
        adapter.setEmptyView(R.layout.list_media_empty, list)
        adapter.onItemClickListener = this

        // The result comes back on the main thread through showCategories; failures are only
        // logged, which leaves the empty view in place.
        presenter.loadCategories(secretKey)
    }

    override fun showCategories(categories: List<Category>) {
        val adsPackage = adsPreference.getAdsPackage()
        val adsName = adsPreference.getAdsPackageName()
        val adsThumbnail = adsPreference.getAdsThumbnail()
        // The ad goes in only with a non-empty adsPackage and at least four categories. For example,
        // five categories give six rows with the ad at position 3. Three or fewer categories give
        // no ad.
        if (adsPackage != null && adsPackage.isNotEmpty()) {
            // Insert the ad entry before the fourth category
            val listBuilder: MutableList<Category> = mutableListOf()
            for (i in 0..categories.size - 1) {
                if (i == 3) {
                    listBuilder.add(Category(1991, adsName, adsThumbnail, adsPackage, 1, 1000
                        , 1, "", ""))
                }
                listBuilder.add(categories.get(i))
            }
            adapter.replaceData(listBuilder)

        } else {
            adapter.replaceData(categories)
        }

    }

    override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getItem returns a nullable Category, so the id, name and thumbnail below are passed on
        // as nullable values.
        val item: Category? = adapter.getItem(position)
        if (item?.id == 1991) {
            // The ad entry's description holds the advertised app's package name
            try {
                // The market: URI targets an installed store app; without one, the catch opens the
                // same page over https.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${item?.categoryDescription}")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${item?.categoryDescription}")))
            }

        } else {
            // context is null once the fragment is detached, and in that case the click does
            // nothing.
            context?.let {
                it.startCategoryDetailActivity(
                    item?.id,
                    item?.categoryName,
                    item?.categoryThumbnail?.categoryThumbnail())
            }
        }

    }

    override fun onStop() {
        super.onStop()
        // Clearing the subscriptions stops a pending result from reaching this fragment after it
        // stops.
        presenter.dispose()
    }


}

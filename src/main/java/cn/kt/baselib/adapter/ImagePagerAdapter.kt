/*
 * Builds one ImageFragment per URL and passes the URL in the fragment's arguments, so a fragment
 * that FragmentStatePagerAdapter recreates from saved state still finds it. Only the current page
 * is resumed.
 */
package cn.kt.baselib.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 大图浏览：每页一张图片
 */
class ImagePagerAdapter(fm: FragmentManager, private val urls: List<String>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = urls.size

    override fun getItem(position: Int): Fragment = ImageFragment().apply {
        arguments = Bundle().apply { putString(ImageFragment.URL, urls[position]) }
    }

    class ImageFragment : Fragment() {
        companion object {
            const val URL = "url"
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            SimpleDraweeView(inflater.context).apply {
                // FIT_CENTER shows the whole image scaled inside the view, keeping its aspect
                // ratio.
                hierarchy.actualImageScaleType = ScalingUtils.ScaleType.FIT_CENTER
                setImageURI(requireArguments().getString(URL))
            }
    }
}

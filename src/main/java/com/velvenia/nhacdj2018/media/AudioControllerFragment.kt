/*
 * Shows a small player bar for whatever media the bound AudioPlayerService holds, and forwards its
 * play, next and previous buttons to that service. Between onStart and onStop the fragment is
 * registered as both playback and position listener, and onStart also redraws once so the bar
 * reflects changes made while it was stopped. updateUi reads name, play state and cover straight
 * from the service and hides the bar when nothing is loaded, while onResumed and onPaused only
 * flip the play icon. Every service call goes through a nullable lookup, so with no service the
 * buttons do nothing and the bar stays hidden.
 */
package com.velvenia.nhacdj2018.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.data.Media
import com.velvenia.nhacdj2018.getAudioService
import com.velvenia.nhacdj2018.player.MediaPlayerActivity
import com.velvenia.nhacdj2018.utils.AdConfig
import com.velvenia.nhacdj2018.utils.coverUrl
import de.hdodenhof.circleimageview.CircleImageView
import jp.wasabeef.glide.transformations.BlurTransformation

class AudioControllerFragment : androidx.fragment.app.Fragment(),
    PlaybackListener,
    PositionListener {


    /**
     * Yields null once the fragment has no context, which is why every caller uses a safe call.
     */
    private fun getAudioService(): AudioPlayerService? {
        return context?.getAudioService()
    }

    /**
     * Runs after the service has prepared a new track, so a song change reaches the bar here:
     * name, cover and icon are all redrawn, since onSongChanged does nothing.
     */
    override fun onDurationReady(duration: Int?) {
        updateUi()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(
            R.layout.fragment_audio_controller,
            container,
            false
        )
    }

    private fun updateUi() {
        val media = getAudioService()?.getCurrentMedia()

        // The whole bar is hidden while the service has no current media, and shown again as soon
        // as it has one.
        requireView().findViewById<ConstraintLayout>(R.id.audio_controller).visibility =
            if (media == null) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.controller_song_name).text = media?.name
        requireView().findViewById<TextView>(R.id.controller_song_name).isSelected = true

        // A missing service counts as not playing, so the play arrow shows.
        val isPlaying = getAudioService()?.isPlaying() ?: false
        val iconRes =
            if (isPlaying) R.drawable.ic_pause_white_24dp else R.drawable.ic_play_arrow_white_24dp
        requireView().findViewById<AppCompatImageView>(R.id.controller_play)
            .setImageResource(iconRes)

        // The cover is blurred by AdConfig.blurRadius at sampling 1, with a black placeholder
        // while it loads.
        Glide.with(this.context!!)
            .load(
                media?.thumbnail2?.coverUrl()
            )
            .apply(RequestOptions().placeholder(R.drawable.black_image))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(AdConfig.blurRadius, 1)))
            .into(requireView().findViewById<CircleImageView>(R.id.controller_thumbnail))
        // Restarts the rotation on every redraw, whether or not audio is playing.
        requireView().findViewById<CircleImageView>(R.id.controller_thumbnail)
            .startAnimation(
                rotation
            )
    }

    override fun onStart() {
        super.onStart()
        getAudioService()?.addPlaybackListener(this)
        getAudioService()?.addPositionListener(this)
        updateUi()
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here pairs with onStart, so callbacks that call requireView stop arriving
        // before the view can be gone.
        getAudioService()?.removePlaybackListener(this)
        getAudioService()?.removePositionListener(this)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.controller_play).setOnClickListener {
            getAudioService()?.togglePlayPause()
        }
        requireView().findViewById<ConstraintLayout>(R.id.audio_controller)
            .setOnClickListener {
                // Tapping anywhere else on the bar opens the full player screen.
                startActivity(Intent(context, MediaPlayerActivity::class.java))
            }
        requireView().findViewById<AppCompatImageView>(R.id.controller_next).setOnClickListener {
            getAudioService()?.playNext()
        }
        requireView().findViewById<AppCompatImageView>(R.id.controller_previous)
            .setOnClickListener {
                getAudioService()?.playPrevious()
            }
    }

    /**
     * Only the icon changes here; name and cover stay as they are.
     */
    override fun onResumed(media: Media?) {
        requireView().findViewById<AppCompatImageView>(R.id.controller_play).setImageResource(
            R.drawable.ic_pause_white_24dp
        )
    }

    override fun onPaused(media: Media?) {
        requireView().findViewById<AppCompatImageView>(R.id.controller_play).setImageResource(
            R.drawable.ic_play_arrow_white_24dp
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Position ticks arrive every 500 ms on the service's executor thread and are ignored here.
     */
    override fun onPositionUpdate(position: Int?) {

    }

    override fun onSongChanged(media: Media) {

    }

    override fun onCompleted(media: Media?) {
    }

    /**
     * Loaded lazily on first use, so it is created only once the fragment has a context.
     */
    private val rotation: Animation by lazy {
        AnimationUtils.loadAnimation(
            context,
            R.anim.rotate_anim
        )
    }
}

/*
 * Implements many zero-argument callbacks with one class: magicKey chooses what invoke does with
 * the bound receiver. The actions range from Boolean thread checks to presenter pause and resume,
 * sliding-panel and story-view lifecycle calls, a closing scale animation, and emitting one
 * confetti particle. The receiver is cast to the type each key expects, so pairing a key with a
 * receiver of another type throws ClassCastException when invoked. Any key outside 0–28 resolves
 * an Activity from the receiver View, as key 13 does.
 */
package app.ui.effects

import actions.ActionController
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import confetti.Confetti
import emitter.ParticleSystem
import kotlin.jvm.internal.FunctionReferenceImpl
import particle.Vector
import app.peltedor.presenter.AnimationEndListener
import app.peltedor.presenter.GestureHandler
import app.peltedor.presenter.PanelLifecycleState
import app.peltedor.presenter.SlidingPanelView
import app.peltedor.presenter.ViewRunnable
import zentabex.PeltedorZentaBexView2
import zentabex.ViewState2
import viewutils.ActivityResolver

/**
 * Bound function references whose target is selected by [magicKey].
 */
class CallbackDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val magicKey: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), () -> Any? {

    override fun invoke(): Any? {
        return when (magicKey) {
            // Keys 0 and 1 return whether the current thread's name starts with a Firebase thread
            // prefix; key 2 returns true off the main thread.
            0 -> Thread.currentThread().name.startsWith("Firebase Background Thread #")
            1 -> Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
            2 -> !Looper.getMainLooper().isCurrentThread
            3 -> {
                val handler = receiver as GestureHandler
                // Key 3 pauses the presenter and hides the overlay; key 4 reverses this, first
                // reporting the touch as ended.
                handler.presenter.onPause()
                handler.presenter.onOverlayVisibilityChange(false)
                Unit
            }
            4 -> {
                val handler = receiver as GestureHandler
                handler.presenter.onUserTouchEnded()
                handler.presenter.onResume()
                handler.presenter.onOverlayVisibilityChange(true)
                Unit
            }
            5 -> { SlidingPanelView.setupContent(receiver as SlidingPanelView); Unit }
            6 -> { (receiver as SlidingPanelView).pause(); Unit }
            7 -> { (receiver as SlidingPanelView).resume(); Unit }
            8 -> { (receiver as SlidingPanelView).pause(); Unit }
            9 -> { SlidingPanelView.performNext(receiver as SlidingPanelView); Unit }
            10 -> { SlidingPanelView.style(receiver as SlidingPanelView); Unit }
            11 -> {
                val view = receiver as SlidingPanelView
                // Keys 11, 24 and 27 pause only a Started view, leaving other states untouched.
                if (view.state == PanelLifecycleState.Started) view.pause()
                Unit
            }
            12 -> { (receiver as SlidingPanelView).resume(); Unit }
            13 -> ActivityResolver.resolve(receiver as View)
            14 -> { (receiver as SlidingPanelView).notifyLoading(); Unit }
            15 -> { (receiver as SlidingPanelView).resume(); Unit }
            16 -> { SlidingPanelView.performClose(receiver as SlidingPanelView); Unit }
            17 -> {
                val view = receiver as SlidingPanelView
                // Passes true to the pull-down callback before the close animation starts.
                view.onPullDown.invoke(true)
                // Shrink towards the bottom centre of the view
                val anim: Animation = ScaleAnimation(
                    1f, 0f,
                    1f, 0f,
                    0, (view.width / 2).toFloat(),
                    0, view.height.toFloat()
                )
                // Pivot type 0 is Animation.ABSOLUTE, so the pivot is in pixels: a 400×800 view
                // shrinks toward (200, 800) over 200 ms, then AnimationEndListener(view, 0) runs.
                anim.setAnimationListener(AnimationEndListener(view, 0))
                anim.duration = 200L
                view.startAnimation(anim)
                Unit
            }
            18 -> {
                val view = receiver as SlidingPanelView
                // Slides the view back to translationY 0, then runs ViewRunnable(view, 2) when the
                // animation ends.
                view.animate().translationY(0f).withEndAction(ViewRunnable(view, 2))
                Unit
            }
            // Keys 19 and 20 both just trigger the controller.
            19 -> { (receiver as ActionController).trigger(); Unit }
            20 -> { (receiver as ActionController).trigger(); Unit }
            21 -> {
                val effect = receiver as ParticleSystem
                val particles = effect.particles
                val location = effect.location
                val position = Vector(location.x, location.y)
                val random = effect.random
                // nextInt(size) throws for size 0, so sizes, shapes and colors must each be
                // non-empty.
                val size = effect.sizes[random.nextInt(effect.sizes.size)]
                val shape = effect.shapes[random.nextInt(effect.shapes.size)]
                val color = effect.colors[random.nextInt(effect.colors.size)]
                val autoRotate = effect.config.autoRotate
                val velocity = effect.velocity
                // Speed and angle are random within their ranges when an upper bound is set
                val maxSpeed = velocity.maxSpeed
                // With minSpeed 2, maxSpeed 6 and nextFloat 0.5, speed is 4; a null maxSpeed
                // always gives minSpeed.
                val speed = if (maxSpeed == null) {
                    velocity.minSpeed
                } else {
                    velocity.minSpeed + velocity.random.nextFloat() * (maxSpeed - velocity.minSpeed)
                }
                val maxAngle = velocity.maxAngle
                val angle = if (maxAngle == null) {
                    velocity.minAngle
                } else {
                    // The angle is in radians, since Math.cos and Math.sin take radians.
                    velocity.minAngle + velocity.random.nextDouble() * (maxAngle - velocity.minAngle)
                }
                // Speed 4 at angle 0 gives velocity (4, 0); at π/2 it gives about (0, 4).
                val velocityX = Math.cos(angle).toFloat() * speed
                val velocityY = speed * Math.sin(angle).toFloat()
                // The particle joins the emitter's list directly and starts from a new Vector at
                // the emitter location.
                particles.add(
                    Confetti(
                        position,
                        color,
                        size,
                        shape,
                        autoRotate,
                        Vector(0f, 0f),
                        Vector(velocityX, velocityY)
                    )
                )
                Unit
            }
            // Keys 22, 23 and 25 call static helpers on PeltedorZentaBexView2 with the receiver.
            22 -> { PeltedorZentaBexView2.nextStory(receiver as PeltedorZentaBexView2); Unit }
            23 -> { PeltedorZentaBexView2.preLoadStory(receiver as PeltedorZentaBexView2); Unit }
            24 -> {
                val view = receiver as PeltedorZentaBexView2
                if (view.lifeCycle == ViewState2.Started) view.pause()
                Unit
            }
            25 -> { PeltedorZentaBexView2.maxGroupLimit(receiver as PeltedorZentaBexView2); Unit }
            // Keys 26 and 28 resume unconditionally, unlike the Started check used for pausing.
            26 -> { (receiver as PeltedorZentaBexView2).resume(); Unit }
            27 -> {
                val view = receiver as PeltedorZentaBexView2
                if (view.lifeCycle == ViewState2.Started) view.pause()
                Unit
            }
            28 -> { (receiver as PeltedorZentaBexView2).resume(); Unit }
            else -> ActivityResolver.resolve(receiver as View)
        }
    }
}

/*
 * Bundles many unrelated one-argument callbacks into one function object: the constructor fixes a
 * case number and two captured values, and each call to invoke casts its argument and both
 * captures to the types that case expects before running that case's body. The cases cover map
 * camera moves, navigation back-stack handling, wrapping a window's callback, activity results,
 * settling a completer, building JSON arrays for product analytics events, scoring candidate
 * boxes, removing item views, handing typefaces to coroutine work, and class and member lookup by
 * name. The cases share no state beyond the two captures. A capture or argument of the wrong type
 * fails with a ClassCastException only when invoke runs.
 */
package app.callbacks

import Ae.D_2
import Ae.F_2
import Ae.a_2
import Ae.i_2
import Ae.r_2
import Ae.y_2
import Ae.z_2

import E.m0_2

import E2.G_2
import E2.J_2
import E2.N_2
import E2.O_2
import E2.Y_2

import O5.j0_2

import P5.Q_2

import U0.a0_2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.Window

import ocr.U_2

import app.ui.K0_2

import com.fentavio.peltedor.data.managers.product.STRCartItem
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ScreenCoordinate

import hi.P_2

import java.util.concurrent.CancellationException

import app.peltedor.model.Z_2
import app.peltedor.model.p0_2
import app.peltedor.model.z0

import ki.L

import kj.K_2

import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.putJsonArray

/**
 * Single-argument function whose body is chosen by [caseId]; [firstCapture] and
 * [secondCapture] hold the values the chosen body works with.
 */
class SwitchLambda(
    @JvmField val caseId: Int,
    @JvmField val firstCapture: Any?,
    @JvmField val secondCapture: Any?,
) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    /**
     * Dispatches on caseId. Any value not matched by 0 through 28, including negatives, runs the
     * else branch. Side-effect cases return Unit, lookups return null when nothing is found, and
     * cases 0, 2, 12, 14, 21, 22 and 23 can return other values.
     */
    override fun invoke(arg: Any?): Any? {
        return when (caseId) {
            0 -> {
                // Case 0: the argument is cast to a_2 and then to r_2, so an argument that is not
                // an r_2 fails on the second cast.
                val plugin = arg as a_2
                val pluginImpl = plugin as r_2
                // firstCapture is a pixel offset that is subtracted from the padded viewport
                // centre below.
                val offset = firstCapture as ScreenCoordinate
                val factory = pluginImpl.j()
                val cameraDelegate = factory.c
                val cameraState = cameraDelegate.cameraState
                val mapDelegate = factory.a
                val mapOptions = mapDelegate.mapOptions
                val padding = cameraState.padding
                // size!! throws when the map options have no size yet, so this case must not run
                // before the map has been sized.
                val size = mapOptions.size!!
                // Centre of the viewport once the padding is taken off
                val halfWidth = (size.width - padding.left - padding.right) / 2.0
                val centerX = padding.left + halfWidth
                val halfHeight = (size.height - padding.top - padding.bottom) / 2.0
                val centerY = padding.top + halfHeight
                // With a 1000 by 800 map and padding left 100, right 300, top 0, bottom 200:
                // halfWidth is 300 and centerX is 400, while halfHeight is 300 and centerY is 300.
                val screenCenter = ScreenCoordinate(centerX, centerY)
                // The target pixel mirrors the offset around the centre. An offset of (50, -20)
                // from a centre of (400, 300) gives (350, 320), which coordinateForPixel then
                // turns into a map coordinate.
                val targetX = screenCenter.x - offset.x
                val targetY = screenCenter.y - offset.y
                val targets = arrayOf<Any?>(cameraDelegate.coordinateForPixel(ScreenCoordinate(targetX, targetY)))
                val center = cameraState.center
                // The current camera centre and the single target coordinate are passed together.
                // D_2.e may hold nothing for z_2.CENTER, and that null is forwarded unchanged.
                val options = y_2(center, null, targets)
                val centerEvaluator = D_2.e.get(z_2.CENTER) as Function1<*, *>?
                pluginImpl.n(arrayOf<Be.e_2>(Be.g_2(options, centerEvaluator)), secondCapture as F_2?, null)
            }
            1 -> {
                // Case 1 zeroes two fields of builder.a before anything else, so they are reset
                // even when the destination is not a J_2.
                val builder = arg as O_2
                val animations = builder.a
                animations.b = 0
                animations.c = 0
                val destination = firstCapture as G_2?
                if (destination is J_2) {
                    val controller = secondCapture as E2.y_2
                    // Walks the sequence built from the destination by E2.c_2.g. Reaching the end
                    // without meeting the controller's current b sets builder.c from
                    // controller.i() and sets builder.d to true. A match stops the loop and leaves
                    // both untouched.
                    val iterator = gj.j_2.D(E2.c_2.g, destination).iterator()
                    while (true) {
                        if (!iterator.hasNext()) {
                            builder.c = com.bumptech.glide.c_2.r(controller.i()).h
                            builder.d = true
                            break
                        }
                        val ancestor = iterator.next() as G_2?
                        val current = controller.g()
                        // When the controller has no current value the right side is null, so a
                        // null ancestor counts as a match.
                        if (ancestor == (if (current == null) null else current.b)) {
                            break
                        }
                    }
                }
                Unit
            }
            2 -> {
                // Case 2 maps a back-stack entry through the captured navigator. A null
                // destination, or a null result from navigator.c, gives null. An unchanged
                // destination returns the same entry. Any other destination builds a new entry,
                // with args re-passed through newDestination.f.
                val backStackEntry = arg as E2.n_2
                val destination = backStackEntry.b
                if (destination != null) {
                    val navOptions = secondCapture as N_2?
                    val navigator = firstCapture as Y_2
                    val args = backStackEntry.c
                    val newDestination = navigator.c(destination, args, navOptions)
                    if (newDestination != null) {
                        // This uses equals. When it holds, the original entry object is returned
                        // instead of being rebuilt.
                        if (newDestination == destination) {
                            return backStackEntry
                        }
                        val state = navigator.b()
                        val bundle = newDestination.f(args)
                        val controller = state.h
                        return C6.l_2.g(controller.a, newDestination, bundle, controller.j(), controller.o)
                    }
                }
                null
            }
            3 -> {
                // Case 3 replaces the window's callback with a wrapping one, at most once per
                // window. The manager's map records the windows already handled, and a manager
                // whose flag a is false only logs.
                val decorView = arg as View
                val manager = firstCapture as m0_2
                val started = manager.a
                val logger = manager.e as K3.b_2
                if (!started) {
                    logger.q("WindowCallbackManager stopped, skipping window wrap")
                } else {
                    val wrappedWindows = manager.f as LinkedHashMap<Any?, Any?>
                    val window = secondCapture as Window
                    // A window already in the map is skipped, so repeated calls never wrap a
                    // wrapper.
                    if (!wrappedWindows.containsKey(window)) {
                        // Walk the context wrappers down to the hosting activity
                        var context: Context = window.context
                        var activity: Activity?
                        while (true) {
                            // Activity extends ContextWrapper, so an activity always passes this
                            // check and is caught by the next one. The first context that is not a
                            // wrapper ends the walk with null.
                            if (context !is ContextWrapper) {
                                activity = null
                                break
                            }
                            if (context is Activity) {
                                activity = context
                                break
                            }
                            context = context.baseContext
                        }
                        if (activity != null) {
                            // A null screen name from E8.b_2.q also falls through to the log after
                            // this block, so that message covers both failures.
                            val screenName = E8.b_2.q(activity)
                            if (screenName != null) {
                                // When the window has no callback, a fresh E3.e_2 is wrapped
                                // instead. The map still stores the window's original callback,
                                // which may be null.
                                val callback = window.callback ?: E3.e_2()
                                wrappedWindows[window] = window.callback
                                val tracker = manager.c as z3.t_2?
                                val dispatcher = manager.d as H3.d_2?
                                val handler = manager.b as H3.i_2?
                                val wrapper: E3.c_2
                                // A non-null tracker selects E3.d_2, which also receives the
                                // tracker. Otherwise E3.c_2 gets the same arguments without it.
                                // Both take the list that F3.e_2.a.value returns for the logger.
                                if (tracker != null) {
                                    val list = (F3.e_2.a.value as (Any?) -> Any?).invoke(logger) as List<*>?
                                    val currentTracker = manager.c as z3.t_2?
                                    val currentLogger = manager.e as K3.b_2
                                    wrapper = E3.d_2(
                                        callback,
                                        decorView,
                                        screenName,
                                        handler,
                                        list,
                                        currentLogger,
                                        dispatcher,
                                        currentTracker,
                                    )
                                } else {
                                    val list = (F3.e_2.a.value as (Any?) -> Any?).invoke(logger) as List<*>?
                                    val currentLogger = manager.e as K3.b_2
                                    wrapper = E3.c_2(
                                        callback,
                                        decorView,
                                        screenName,
                                        handler,
                                        list,
                                        currentLogger,
                                        dispatcher,
                                    )
                                }
                                window.callback = wrapper
                                logger.q("Wrapped window callback for $screenName")
                                // Returning here skips the failure log below, which runs only when
                                // no activity or no screen name was found.
                                return Unit
                            }
                        }
                        logger.q("Unable to get Activity from window context, skipping window")
                        return Unit
                    }
                }
                Unit
            }
            4 -> {
                val result = arg as g.a_2
                val resultCode = result.a
                // -1 is Activity.RESULT_OK. On success, the code and result.b are passed on
                // together with x8.g_2.Login.a(). Any other code, including a cancel, calls
                // finish() on the second capture.
                if (resultCode == -1) {
                    (firstCapture as F8.v_2).i().k(x8.g_2.Login.a(), resultCode, result.b)
                } else {
                    (secondCapture as androidx.fragment.app.O_2).finish()
                }
                Unit
            }
            5 -> {
                // Case 5 settles the captured completer from a nullable throwable. A
                // CancellationException goes to c(), any other error goes to d(error), and null
                // goes to b() with the value of K_2.u(). The java.util.concurrent class is the
                // type that coroutine cancellation also uses on the JVM.
                val error = arg as Throwable?
                val completer = firstCapture as p0.i_2
                if (error != null) {
                    if (error is CancellationException) {
                        completer.c()
                    } else {
                        completer.d(error)
                    }
                } else {
                    completer.b((secondCapture as K_2).u())
                }
                Unit
            }
            6 -> {
                // Case 6 takes a group that may be null. The group's view, if O5.h_2.m0 finds one,
                // gets f(). The loader is reset when the group's id matches its current one.
                // Finally the loader's next group is handed to the j0_2 capture along with
                // t0(view).
                val group = arg as Z_2?
                val view = firstCapture as O5.h_2
                val groupView = O5.h_2.m0(view, group)
                if (groupView != null) {
                    groupView.f()
                }
                val loader = O5.h_2.r0(view)
                val groupId = if (group == null) null else group.a
                val current = loader.c
                // A null group and a null current value both give null ids, so they count as a
                // match and the loader is still reset.
                if (groupId == (if (current == null) null else current.a)) {
                    val handle = loader.g
                    if (handle != null) {
                        handle.a()
                    }
                    // The field is cleared even when it was already null, so e() always runs with
                    // no handle in place.
                    loader.g = null
                    loader.e()
                }
                val nextGroup = O5.h_2.r0(view).a(O5.h_2.t0(view))
                (secondCapture as j0_2).c(nextGroup, O5.h_2.t0(view))
                Unit
            }
            7 -> {
                // Case 7 appends one object for the captured cart item, serialised with the view's
                // language, country and the item's quantity. A null cart item or product still
                // appends an empty object.
                val array = arg as JsonArrayBuilder
                array.add(
                    buildJsonObject {
                        val cartItem = firstCapture as STRCartItem?
                        if (cartItem != null) {
                            val product = cartItem.item
                            if (product != null) {
                                val quantity = cartItem.quantity
                                val view = secondCapture as Q_2
                                product.serialize(this, view.b.language, view.b.country, quantity)
                            }
                        }
                    },
                )
                Unit
            }
            8 -> {
                // Case 8 writes only the product that Fh.n_2.j0 returns for the captured list. A
                // null list or a null result still appends an empty object.
                val array = arg as JsonArrayBuilder
                array.add(
                    buildJsonObject {
                        val products = firstCapture as List<*>?
                        if (products != null) {
                            val product = Fh.n_2.j0(products) as STRProductItem?
                            if (product != null) {
                                val view = secondCapture as Q_2
                                product.serialize(this, view.b.language, view.b.country)
                            }
                        }
                    },
                )
                Unit
            }
            9 -> {
                // Case 9 sends a ProductSelected event. The payload holds one products array,
                // filled by the function that P5.x_2 builds from the product, the view and 0. The
                // second capture is passed along as a z0.
                val product = arg as STRProductItem?
                val view = firstCapture as Q_2
                val analytics = view.a
                val event = f4.a_2.ProductSelected
                val groupItem = view.peltedorGroupItem
                val storyItem = Q_2.t(view)
                val cart = view.cart
                val payload = buildJsonObject {
                    // putJsonArray hands its JsonArrayBuilder to productsBuilder, so the products
                    // array holds exactly what that function adds.
                    val productsBuilder = P5.x_2(product, view, 0) as (Any?) -> Any?
                    putJsonArray("products") { productsBuilder(this) }
                }
                f4.j_2.e(analytics, event, groupItem, storyItem, secondCapture as z0?, null, payload, null, null, null, cart, null, 1488)
                Unit
            }
            10 -> {
                val array = arg as JsonArrayBuilder
                // Case 10 adds one object per product, in list order, all with the same language
                // and country. An empty list leaves the array unchanged.
                for (product in firstCapture as ArrayList<STRProductItem>) {
                    array.add(
                        buildJsonObject {
                            val view = secondCapture as Q_2
                            val country = view.b.country
                            product.serialize(this, view.b.language, country)
                        },
                    )
                }
                Unit
            }
            11 -> {
                // Case 11 takes a nullable cause. It gives the cause first to the captured
                // callback and then to k(cause, false) on holder.d, before draining whatever is
                // still queued.
                val cause = arg as Throwable?
                (firstCapture as E3.b_2).invoke(cause)
                val holder = secondCapture as com.google.firebase.messaging.w_2
                (holder.d as mj.e_2).k(cause, false)
                // Fail every update still queued
                do {
                    // Each pass takes one pending item through mj.l_2.b. The loop ends on the
                    // first pass where that returns null.
                    val pending = mj.l_2.b((holder.d as mj.e_2).d())
                    val drained = if (pending != null) {
                        val update = pending as a0_2
                        // A null cause is replaced by a CancellationException, so every waiting
                        // update still receives a non-null failure through update.b.T.
                        val failure = cause
                            ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        update.b.T(failure)
                        Unit
                    } else {
                        null
                    }
                } while (drained != null)
                Unit
            }
            12 -> {
                // Case 12 looks the name up in holder.b and returns null on a miss. On a hit it
                // returns what ki.r_2.y builds from the context's storage, the name, holder.d and
                // a Ui.a_2 that wraps an i_2 made with 14, the context and the entry.
                val name = arg as Fi.g_2
                val holder = firstCapture as com.google.firebase.messaging.w_2
                val entry = (holder.b as LinkedHashMap<Any?, Any?>)[name] as Ai.t_2?
                if (entry != null) {
                    val context = secondCapture as Ui.j_2
                    ki.r_2.y(
                        (context.l.a as Si.k).a,
                        context,
                        name,
                        holder.d as Vi.i_2?,
                        Ui.a_2((context.l.a as Si.k).a, i_2(14, context, entry)),
                        P_2.H0,
                    )
                } else {
                    null
                }
            }
            13 -> {
                val options = arg as CameraOptions
                // Case 13 forwards camera options to the callback only while the shared BooleanRef
                // is false. Setting that flag elsewhere stops forwarding without replacing this
                // function object.
                if (!(firstCapture as Ref.BooleanRef).element) {
                    (secondCapture as E3.b_2).invoke(options)
                }
                Unit
            }
            14 -> {
                // Case 14 scores a candidate against the reference capture and returns the total
                // paired with the candidate. The total sums four terms: the log of box.b, and
                // three negative half-squares of standardised values for left offset, height ratio
                // and width-to-height ratio.
                val candidate = arg as U_2
                val scores = arrayOfNulls<Float>(4)
                val box = candidate.a
                // Math.log gives NaN for a negative box.b and negative infinity for zero, and
                // either value carries into the total.
                scores[0] = Math.log(box.b.toDouble()).toFloat()
                val reference = secondCapture as U_2
                val referenceBox = reference.a
                val height = referenceBox.a.height()
                val left = referenceBox.a.left
                val rect = box.a
                // Subtracting a negative constant adds its size before the division by the second
                // constant.
                val leftOffset = ((left - rect.left) / height - -0.015011064f) / 0.4538276f
                val exponent = 2.0
                // If leftOffset is 2, this term is 2 squared times -0.5, which is -2.
                scores[1] = Math.pow(leftOffset.toDouble(), exponent).toFloat() * -0.5f
                val referenceHeight = reference.a.a.height()
                // The height term is multiplied by 4, so it weighs four times as much as the other
                // squared terms.
                scores[2] = Math.pow(((rect.height() / referenceHeight - 0.7697887f) / 0.16833892f).toDouble(), exponent).toFloat() * -0.5f * 4
                val aspect = rect.width() / rect.height()
                val aspectScore = Math.pow(((aspect - 8.616258f) / 4.0950346f).toDouble(), exponent).toFloat() * -0.5f
                var total = 0.0f
                // Besides the squared term, 10 is subtracted per unit the aspect falls below 6 and
                // 5 per unit it exceeds 25, so an aspect of 4 costs 20. The count term is 2 times
                // floor of the distance between candidate.b.size and 2.5. Sizes 2 and 3 cost 0,
                // while sizes 1 and 4 cost 2.
                scores[3] = aspectScore - 10 * Math.max(6 - aspect, 0.0f) -
                    2f * Math.floor(Math.abs(candidate.b.size - 2.5f).toDouble()).toFloat() -
                    5 * Math.max(aspect - 25, 0.0f)
                for (index in 0 until 4) {
                    // All four slots are set above, so !! does not throw here.
                    total += scores[index]!!
                }
                Pair(total, candidate)
            }
            15 -> {
                // Case 15 accepts any Number and truncates it with toInt, then calls e on the
                // captured B_2 with the second capture and true.
                val index = (arg as Number).toInt()
                (firstCapture as app.ui.B_2).e(secondCapture as c6.U_2?, index, true)
                Unit
            }
            16 -> {
                // Unlike case 15, the Int? cast lets a null index reach e, and the second capture
                // is a K0_2.
                val index = arg as Int?
                (firstCapture as app.ui.B_2).e(secondCapture as K0_2?, index, true)
                Unit
            }
            17 -> {
                // Case 17 removes the captured item's view, found under key item.i, calling n() on
                // it before removeView. The key is removed even when its value was absent or null.
                val views = arg as MutableMap<Any?, Any?>
                val item = firstCapture as z0
                val itemView = views[item.i] as c6.h_2?
                if (itemView != null) {
                    // B_2 is assigned to a ViewGroup, so it must be a ViewGroup subclass.
                    val container: ViewGroup = secondCapture as app.ui.B_2
                    itemView.n()
                    container.removeView(itemView)
                }
                views.remove(item.i)
                Unit
            }
            18 -> {
                val array = arg as JsonArrayBuilder
                // A null from f4.j_2.b is replaced by JsonNull, so each call adds exactly one
                // element to the array.
                val element = f4.j_2.b(secondCapture as p0_2?)
                array.add(element ?: JsonNull)
                Unit
            }
            19 -> {
                val typeface = arg as Typeface
                // Cases 19 and 20 each pass a k6.i_2, built from the holder, the typeface and the
                // target, to kj.G_2.x. Case 19 builds its scope from pj.n_2.a on every call. Case
                // 20 reads the scope from loader.e.value and gives k6.i_2 a 2 instead of 0.
                val scope = kj.G_2.b(pj.n_2.a)
                val target = secondCapture as Wi.g_2?
                val holder = firstCapture as k6.h_2?
                kj.G_2.x(scope, null, null, k6.i_2(holder, typeface, target, null, 0), 3)
                Unit
            }
            20 -> {
                val font = arg as Typeface
                val loader = firstCapture as p4.k
                val scope = loader.e.value as kj.D_2
                val target = secondCapture as p4.i_2?
                kj.G_2.x(scope, null, null, k6.i_2(loader, font, target, null, 2), 3)
                Unit
            }
            21 -> {
                // Case 21 returns E8.b_2.t(property) when the name equals the captured property's
                // name. Otherwise it merges the member scope's v and w results for that name with
                // Fh.n_2.x0.
                val accessorName = arg as Fi.g_2
                val property: ki.n_2 = firstCapture as L
                if (property.getName() == accessorName) {
                    E8.b_2.t(property) as Collection<*>?
                } else {
                    val memberScope = secondCapture as ui.n_2
                    Fh.n_2.x0(ui.n_2.v(memberScope, accessorName), ui.n_2.w(memberScope, accessorName))
                }
            }
            22 -> {
                // Case 22 resolves a name against three sets of the member scope, checked in
                // order. A name in r() is loaded as a nested class, a name in s() comes from
                // generated classes, and a name in t() becomes a descriptor built from the
                // matching field. Anything else, or a failed load, returns null.
                val name = arg as Fi.g_2
                val memberScope = firstCapture as ui.n_2
                val isNested = (memberScope.r.invoke() as Set<Any?>).contains(name)
                val context = secondCapture as Cb.D_2
                val owner = memberScope.n
                if (isNested) {
                    val components = context.b as ti.b_2
                    // !! throws a NullPointerException if the owner has no class id.
                    val ownerClassId = Mi.e_2.f(owner)!!
                    val classId = ownerClassId.d(name)
                    val finder = components.b
                    val packageName = classId.g()
                    val relativeName = hj.u_2.e0(classId.h().b(), '.', '$')
                    // When packageName.d() is true, the binary name is the relative name alone.
                    // Otherwise packageName.b() and a dot come first.
                    val binaryName = if (!packageName.d()) packageName.b() + "." + relativeName else relativeName
                    val loadedClass = p8.k.N(finder.b as ClassLoader?, binaryName)
                    val javaClass = if (loadedClass != null) ni.o_2(loadedClass) else null
                    if (javaClass != null) {
                        return ui.i_2(context, owner, javaClass, null)
                    }
                } else if ((memberScope.s.invoke() as Set<Any?>).contains(name)) {
                    val generatedList = E8.b_2.j()
                    ((context.b as ti.b_2).x as Ni.a_2).c(context, owner, name, generatedList)
                    val generated = E8.b_2.f(generatedList)
                    val count = generated.a()
                    // No generated class falls through to null and exactly one is returned. Two or
                    // more throw, so a name must not be generated twice.
                    if (count != 0) {
                        if (count != 1) {
                            throw IllegalStateException("Multiple classes with same name are generated: $generated")
                        }
                        return Fh.n_2.A0(generated) as hi.f_2?
                    }
                } else {
                    val field = (memberScope.t.invoke() as Map<Any?, Any?>)[name] as ni.u_2?
                    if (field != null) {
                        val storage = (context.b as ti.b_2).a
                        val valuesFactory = ui.m_2(memberScope, 2)
                        val enumValues = Vi.i_2(storage, valuesFactory, 0)
                        val components = context.b as ti.b_2
                        val storageManager = components.a
                        val annotations = E.d_2.p(context, field)
                        val source = components.j.b(field)
                        return ki.r_2.y(storageManager, memberScope.n, name, enumValues, annotations, source)
                    }
                }
                null
            }
            23 -> {
                // Case 23 resolves a request in a package scope. It first finds a binary class, by
                // the request's Java class name when one is given or by class id otherwise. It
                // then builds a descriptor from it, or falls back to a Java class in the same
                // package. It returns null when nothing matches.
                val request = arg as ui.r_2
                val packageScope = firstCapture as ui.v_2
                val packageFqName = packageScope.o.e
                val requestedName = request.a
                val classId = Fi.b_2(packageFqName, requestedName)
                val context = secondCapture as Cb.D_2
                val components = context.b as ti.b_2
                var javaClass = request.b
                val lookupResult: p2.a_2?
                if (javaClass != null) {
                    ui.v_2.v(packageScope)
                    val finder = components.c
                    val className = javaClass.c().b()
                    val loadedClass = p8.k.N(finder.a, className)
                    lookupResult = if (loadedClass != null) {
                        val binaryClass = s8.h_2.p(loadedClass)
                        if (binaryClass != null) p2.a_2(binaryClass, 15) else null
                    } else {
                        null
                    }
                } else {
                    val metadataVersion = ui.v_2.v(packageScope)
                    lookupResult = components.c.b(classId, metadataVersion)
                }
                val binaryClass = if (lookupResult != null) lookupResult.b as mi.b_2? else null
                val binaryClassId = if (binaryClass != null) ni.d_2.a(binaryClass.a) else null
                // The search goes on only when no binary class id was found, or when the id's
                // e().d() is true and c is false. Any other id skips straight to the final null.
                if (binaryClassId == null || binaryClassId.b.e().d() && !binaryClassId.c) {
                    var found: M.s_2 = ui.t_2.c
                    if (binaryClass != null) {
                        // Only a CLASS kind is deserialised. Any other kind sets ui.u_2.c, which
                        // ends in null below.
                        if (binaryClass.b.a == zi.b_2.CLASS) {
                            val deserializer = (packageScope.b.b as ti.b_2).d
                            val classData = deserializer.f(binaryClass)
                            // A null from deserializer.f leaves found as ui.t_2.c, which sends the
                            // search on to the Java class fallback.
                            val descriptor = if (classData == null) {
                                null
                            } else {
                                val deserialization = deserializer.c()
                                val descriptorClassId = ni.d_2.a(binaryClass.a)
                                deserialization.t.a(descriptorClassId, classData)
                            }
                            if (descriptor != null) {
                                found = ui.s_2(descriptor)
                            }
                        } else {
                            found = ui.u_2.c
                        }
                    }
                    if (found is ui.s_2) {
                        return found.c
                    }
                    if (found !is ui.u_2) {
                        if (found !is ui.t_2) {
                            // A found value that is none of the three outcome types throws
                            // NoWhenBranchMatchedException.
                            throw NoWhenBranchMatchedException()
                        }
                        // Without a Java class in the request, one is loaded by binary name, as in
                        // case 22.
                        if (javaClass == null) {
                            val finder = components.b
                            val packageName = classId.g()
                            val relativeName = hj.u_2.e0(classId.h().b(), '.', '$')
                            val binaryName = if (!packageName.d()) packageName.b() + "." + relativeName else relativeName
                            val loadedClass = p8.k.N(finder.b as ClassLoader?, binaryName)
                            javaClass = if (loadedClass != null) ni.o_2(loadedClass) else null
                        }
                        // This branch runs only when wi.f_2.BINARY is null. It builds a message
                        // reporting both lookups and then throws. javaClass!! throws first if no
                        // Java class was found.
                        if (wi.f_2.BINARY == null) {
                            val builder = StringBuilder("Couldn't find kotlin binary class for light class created by kotlin binary file\nJavaClass: ")
                                .append(javaClass).append("\nClassId: ").append(classId)
                                .append("\nfindKotlinClass(JavaClass) = ")
                            ui.v_2.v(packageScope)
                            val finder = components.c
                            val className = javaClass!!.c().b()
                            val loadedClass = p8.k.N(finder.a, className)
                            val foundBinaryClass = if (loadedClass != null) s8.h_2.p(loadedClass) else null
                            val byJavaClass = if (foundBinaryClass != null) p2.a_2(foundBinaryClass, 15) else null
                            val message = builder.append(if (byJavaClass != null) byJavaClass.b as mi.b_2? else null)
                                .append("\nfindKotlinClass(ClassId) = ")
                                .append(Qj.b_2.l(components.c, classId, ui.v_2.v(packageScope)))
                                .append('\n')
                                .toString()
                            throw IllegalStateException(message)
                        }
                        val javaPackage = if (javaClass != null) javaClass.c() else null
                        // The Java class is returned only when javaPackage.d() is false and its
                        // e() equals the scope owner's e.
                        if (javaPackage != null && !javaPackage.d()) {
                            val parentPackage = javaPackage.e()
                            val owner = packageScope.o
                            if (parentPackage == owner.e) {
                                return ui.i_2(context, owner, javaClass, null)
                            }
                        }
                    }
                }
                null
            }
            24 -> {
                // Cases 24 to 27 repeat cases 8, 9, 10 and 7 with a v6.x_2 view capture in place
                // of Q_2. Case 25 builds its array function with v6.i_2 and 3.
                val array = arg as JsonArrayBuilder
                array.add(
                    buildJsonObject {
                        val products = firstCapture as List<*>?
                        if (products != null) {
                            val product = Fh.n_2.j0(products) as STRProductItem?
                            if (product != null) {
                                val view = secondCapture as v6.x_2
                                product.serialize(this, view.b.language, view.b.country)
                            }
                        }
                    },
                )
                Unit
            }
            25 -> {
                val product = arg as STRProductItem?
                val view = firstCapture as v6.x_2
                val analytics = view.a
                val event = f4.a_2.ProductSelected
                val groupItem = view.peltedorGroupItem
                val storyItem = v6.x_2.v(view)
                val cart = view.cart
                val payload = buildJsonObject {
                    val productsBuilder = v6.i_2(product, view, 3) as (Any?) -> Any?
                    putJsonArray("products") { productsBuilder(this) }
                }
                f4.j_2.e(analytics, event, groupItem, storyItem, secondCapture as z0?, null, payload, null, null, null, cart, null, 1488)
                Unit
            }
            26 -> {
                val array = arg as JsonArrayBuilder
                for (product in firstCapture as ArrayList<STRProductItem>) {
                    array.add(
                        buildJsonObject {
                            val view = secondCapture as v6.x_2
                            val country = view.b.country
                            product.serialize(this, view.b.language, country)
                        },
                    )
                }
                Unit
            }
            27 -> {
                val array = arg as JsonArrayBuilder
                array.add(
                    buildJsonObject {
                        val cartItem = firstCapture as STRCartItem?
                        if (cartItem != null) {
                            val product = cartItem.item
                            if (product != null) {
                                val quantity = cartItem.quantity
                                val view = secondCapture as v6.x_2
                                product.serialize(this, view.b.language, view.b.country, quantity)
                            }
                        }
                    },
                )
                Unit
            }
            28 -> {
                // Case 28 matches case 17, except that the container capture is an x6.m_2.
                val views = arg as MutableMap<Any?, Any?>
                val item = firstCapture as z0
                val itemView = views[item.i] as c6.h_2?
                if (itemView != null) {
                    val container: ViewGroup = secondCapture as x6.m_2
                    itemView.n()
                    container.removeView(itemView)
                }
                views.remove(item.i)
                Unit
            }
            else -> {
                // Every caseId not matched above lands here. Like case 15, it truncates the number
                // and calls e on the captured x6.m_2 with true.
                val index = (arg as Number).toInt()
                (firstCapture as x6.m_2).e(secondCapture as c6.U_2?, index, true)
                Unit
            }
        }
    }
}

/*
 * Packs many unrelated zero-argument actions into one Lambda, choosing the branch by kind and
 * casting owner and arg to whatever that branch expects, so a mismatched pairing fails with
 * ClassCastException only when invoke runs. Several branches attach a layer to a
 * SafeFrameContainer, some build and configure a View, and others group products for a listener or
 * push data into a callback or cache. Those attach and forwarding branches return Unit, while 3,
 * 4, 11 and 16 return the new View and 15 returns a String. Most branches from 19 on return
 * whatever their last constructor or call yields, which for 24 can be null.
 */
package app.ui

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.text.InputType
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import app.action.LayerActions
import app.cache.ReelsDataManager
import app.event.EventPayload
import app.feed.ZentaBexView
import app.focus.OnFocusChangeDispatcher
import app.handler.EventHandler
import app.layer.LayoutParamsHolder
import app.layer.PollLayer
import app.location.LocationCache
import app.plugin.tasks.Mapper
import app.source.EventSource
import app.peltedor.model.NudgeResponse
import app.peltedor.model.PeltedorLayerItem
import app.peltedor.tasks.StoryPlayerHolder
import app.ui.dispatch.DispatchClickListener
import app.widget.StoryEditText
import com.fentavio.peltedor.StoryComponent
import com.fentavio.peltedor.data.managers.product.STRProductItem
import kotlin.jvm.internal.Lambda

/** Zero-argument action whose behaviour is selected by [kind]. */
class SwitchAction(
    val kind: Int,
    val owner: Any?,
    val arg: Any?,
) : Lambda<Any?>(0), () -> Any? {
    /**
     * The layer becomes owner and the container becomes arg, which matches how branch 1 casts
     * them.
     */
    constructor(container: SafeFrameContainer, layer: LayerItemView) : this(1, layer, container)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val item = arg as PeltedorLayerItem
            // Branch 0 reads owner as the view and arg as the item, and passes null and 4 as the
            // remaining arguments.
            LayerActions.bind(owner as LayerItemView, item, null, 4)
            Unit
        }
        1 -> {
            val layer = owner as LayerItemView
            // Branches 1 and 8 pass false and 2 to attachLayer, while every other attach branch
            // passes null and 6.
            SafeFrameContainer.attachLayer(arg as SafeFrameContainer, layer, false, 2)
            Unit
        }
        2 -> {
            val layer = arg as LayerViewHolder
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        3 -> {
            val button = AppCompatButton(owner as Context, null)
            button.isAllCaps = false
            button.setSingleLine(true)
            button.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            // The button keeps its text case, stays on one line and aligns text by gravity; clicks
            // go to a DispatchClickListener built from the LayerView2 in arg with 15.
            button.setOnClickListener(DispatchClickListener(arg as LayerView2, 15))
            button
        }
        4 -> {
            val editText = StoryEditText(owner as Context, null, 0)
            editText.onFocusChangeListener = OnFocusChangeDispatcher(editText, 11)
            // A new id is generated on each invoke, so two editors built by this branch never
            // share an id.
            editText.id = View.generateViewId()
            // Config
            editText.minLines = 2
            // The upper line limit comes from the GroupStyle in arg, while the lower limit is
            // fixed at 2.
            editText.maxLines = (arg as GroupStyle).maxLines
            editText.gravity = Gravity.TOP or Gravity.START
            editText.textAlignment = View.TEXT_ALIGNMENT_GRAVITY
            editText.includeFontPadding = false
            editText.setHorizontallyScrolling(false)
            editText.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            // Behaviours
            editText.isCursorVisible = true
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            // The multi-line input type combined with the no-enter-action flag keeps Enter
            // inserting a newline instead of firing an editor action.
            editText.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            editText.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT
            editText
        }
        5 -> {
            val layer = arg as ImageLayer
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        6 -> {
            val layer = arg as DrawableLayer
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        7 -> {
            val layer = arg as LayerView2
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        8 -> {
            val layer = arg as TextLayer
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, false, 2)
            Unit
        }
        9 -> {
            val layer = arg as PollLayer
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        10 -> {
            val layer = arg as GroupStyle
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        11 -> {
            // Owner and arg are reversed here compared with branches 3, 4 and 16: the TextLayer
            // comes from owner and the Context from arg; the view is returned disabled.
            val view: View = InputCaption(owner as TextLayer, arg as Context)
            view.isEnabled = false
            view
        }
        12 -> {
            val layer = arg as ShapeLayer
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        13 -> {
            val layer = arg as LayerView
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        14 -> {
            val layer = arg as PlayerOverlay
            SafeFrameContainer.attachLayer(owner as SafeFrameContainer, layer, null, 6)
            Unit
        }
        15 -> {
            // Text form of an annotation: @CanonicalName(entry, entry, ...)
            val builder = StringBuilder()
            builder.append('@')
            builder.append((owner as Class<*>).canonicalName)
            (arg as Map<String, Any>).entries.joinTo(builder, ", ", "(", ")", transform = ci.e_2.b)
            builder.toString()
        }
        16 -> {
            val view: View = FrameLayout(owner as Context)
            (arg as LayoutParamsHolder).setGravity(13)
            view.id = View.generateViewId()
            view
        }
        17 -> {
            // Groups the products by their group id
            val map = (owner as ArrayList<*>).groupBy { (it as STRProductItem).productGroupId }
            // The map keeps the order in which group ids first appear, and an empty list produces
            // an empty map for the listener.
            StoryPlayerHolder.productListener(arg as StoryPlayerHolder).onProductGroups(map)
            Unit
        }
        18 -> {
            val view: View = owner as StoryPlayerHolder
            // view.post only queues the runnable, so it cannot run inside this call, while the
            // optional callback in arg runs immediately; a null arg skips the callback.
            view.post(com.mapbox.maps.renderer.a_2(view, 9))
            (arg as (() -> Any?)?)?.invoke()
            Unit
        }
        19 -> {
            val factory = owner as gi.g_2
            val module = factory.a
            val containingDeclaration = factory.b.invoke(module) as hi.l_2
            val storageManager = arg as Vi.m_2
            // The new ki.l_2 sits under the declaration that factory.b produces for the module,
            // and receives ABSTRACT, INTERFACE, a one-element list from module.d.e() and the
            // storage manager in arg.
            val classDescriptor = ki.l_2(
                containingDeclaration,
                gi.g_2.g,
                hi.A_2.ABSTRACT,
                hi.g_2.INTERFACE,
                Mapper.toSingletonList(module.d.e()),
                storageManager,
            )
            // y must be called before the descriptor is returned, with a gi.a_2 built over the
            // same storage manager and the new descriptor, an empty set and null.
            classDescriptor.y(gi.a_2(storageManager, classDescriptor), emptySet(), null)
            classDescriptor
        }
        20 -> {
            val builtIns = owner as gi.k
            val builtInsModule = builtIns.k()
            val settings = Wi.g_2(builtIns, 22)
            val storageManager = arg as Vi.m_2
            // The returned gi.q_2 combines the module from builtIns.k(), the storage manager in
            // arg and the settings built above.
            gi.q_2(builtInsModule, storageManager, settings)
        }
        21 -> {
            val customizer = owner as gi.q_2
            val module = customizer.g().a
            val classId = gi.g_2.h
            val ownerModule = customizer.g().a
            val storageManager = arg as Vi.m_2
            hi.x_2.f(module, classId, Wi.I_2(storageManager, ownerModule)).k()
        }
        22 -> {
            // Rebuilds the resolver context from a copy of its components
            val descriptor = owner as ui.i_2
            val context = descriptor.j
            val components = context.b as ti.b_2
            // Arguments are positional, running from a to w with g not among them, so this list
            // has to follow ti.b_2's constructor parameter order.
            val copiedComponents = ti.b_2(
                components.a,
                components.b,
                components.c,
                components.d,
                components.e,
                components.f,
                components.h,
                components.i,
                components.j,
                components.k,
                components.l,
                components.m,
                components.n,
                components.o,
                components.p,
                components.q,
                components.r,
                components.s,
                components.t,
                components.u,
                components.v,
                components.w,
            )
            val lazyDefaults = context.d
            // lazyDefaults is passed by reference, so the original and copied contexts share that
            // Lazy and whatever it computes.
            val copiedContext = Cb.D_2(copiedComponents, context.c as ti.f_2, lazyDefaults as Lazy<*>)
            val containingDeclaration = descriptor.h_3()
            // The result keeps the original descriptor's containing declaration and h, and takes
            // arg as its last argument.
            ui.i_2(copiedContext, containingDeclaration, descriptor.h, arg as hi.f_2)
        }
        23 -> {
            ((owner as EventSource).handler as EventHandler).handle(arg as EventPayload)
            Unit
        }
        24 -> {
            val typeAliasConstructor = owner as ki.O_2
            val storageManager = typeAliasConstructor.D
            val underlying = arg as ki.j_2
            val annotations = (underlying as Bh.b_2).annotations
            // arg is read as ki.j_2, Bh.b_2 and ki.u_2, so the object passed must implement all
            // three.
            val underlyingDescriptor = arg as ki.u_2
            val kind = underlyingDescriptor.c()
            val typeAlias = typeAliasConstructor.E
            val source = typeAlias.d()
            val created: ki.u_2 = ki.O_2(
                storageManager,
                typeAliasConstructor.E,
                underlying,
                typeAliasConstructor,
                annotations,
                kind,
                source,
            )
            val classDescriptor = typeAlias.m1()
            // When typeAlias.m1() is null, or Wi.Y_2.d returns null, the branch returns null and
            // created is dropped without r1 being called.
            val substitutor = if (classDescriptor == null) null else Wi.Y_2.d(typeAlias.n1())
            if (substitutor == null) {
                null
            } else {
                // The dispatch receiver is substituted only when present, and every context
                // receiver is substituted in its original order.
                val dispatchReceiver = underlyingDescriptor.j?.b(substitutor)
                val contextReceivers = underlyingDescriptor.n0().map { it.b(substitutor) }
                // typeAliasConstructor.g!! throws if g is still null at this point; the modality
                // passed is always FINAL.
                created.r1(
                    null,
                    dispatchReceiver,
                    contextReceivers,
                    typeAlias.m(),
                    typeAliasConstructor.X(),
                    typeAliasConstructor.g!!,
                    hi.A_2.FINAL,
                    typeAlias.e,
                )
                created
            }
        }
        25 -> {
            val manager = owner as ReelsDataManager
            val callback = manager.productCallback()
            val response = manager.nudgeState.current() as NudgeResponse?
            val items = response?.items
            // A null response and null items both fall back to an empty list, so the callback
            // always receives a list for the component id.
            callback.onProducts((arg as StoryComponent).id, items ?: emptyList())
            Unit
        }
        // The value of k() is returned directly, so this branch yields a value rather than Unit.
        26 -> (((owner as Cb.D_2).b as ti.b_2).o.d.i((arg as ri.b_2).a).k())
        27 -> {
            val location = arg as Location
            try {
                // getFromLocation is a blocking call, and here it asks for at most one result.
                val fromLocation = (owner as Geocoder).getFromLocation(location.latitude, location.longitude, 1)
                // Both cache fields are written together and only on a non-empty result, so an
                // empty result or an exception leaves the previous pair untouched.
                if (fromLocation != null && fromLocation.size > 0) {
                    LocationCache.lastLocation = location
                    LocationCache.lastAddress = fromLocation.first()
                }
            } catch (e: Exception) {
                // Geocoding failures are ignored
            }
            Unit
        }
        28 -> {
            // Groups the products by their group id
            val map = (owner as ArrayList<*>).groupBy { (it as STRProductItem).productGroupId }
            // Same grouping as branch 17, but the map goes to the listener of the ZentaBexView in
            // arg.
            ZentaBexView.productListener(arg as ZentaBexView).onProductGroups(map)
            Unit
        }
        else -> {
            // Every kind above 28, and any negative kind, lands here and casts arg to hi.h_2 and
            // owner to Cb.D_2.
            val annotations = (arg as hi.h_2).annotations
            val context = owner as Cb.D_2
            val components = context.b as ti.b_2
            // Reading value forces context.e, so the first run of this branch triggers that Lazy's
            // initializer.
            val value = (context.e as Lazy<*>).value as qi.u_2
            components.q.b(value, annotations)
        }
    }
}

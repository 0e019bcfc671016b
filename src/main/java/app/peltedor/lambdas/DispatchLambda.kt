/*
 * Implements one single-argument function whose behaviour is fixed at construction by an integer
 * kind and a captured object. invoke uses kind alone to pick a branch, then casts both the
 * captured object and its argument to the types that branch needs. The branches cover reflection
 * type deserialization and erasure, map gesture and camera updates, config store writes, torch
 * detection, upload events, list descriptions and dialog callbacks. Branches run for side effects
 * return Unit. The rest return the computed value, or null where a lookup finds nothing.
 */
package app.peltedor.lambdas

import android.adservices.measurement.MeasurementManager
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.hardware.Camera
import android.text.SpannableStringBuilder
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import app.camera.TorchStateCallback
import app.cardscan.CardScanCameraHelper
import app.config.source.CachedConfig
import app.config.source.ConfigSource
import app.config.store.ConfigStore
import app.loading.LoadResult
import app.maps.animation.AnimationsPlugin
import app.maps.gestures.GesturesSettingsBuilder
import app.maps.scroll.LayerViewHolder
import app.maps.viewport.AnimatorController
import app.maps.viewport.AnimatorRunnable
import app.measurement.MeasurementManagerWrapper
import app.picker.PickerDialog
import app.picker.PickerOption
import app.reflect.builtins.PrimitiveType
import app.reflect.deserialization.VersionRequirementTable
import app.reflect.deserializer.ClassDeserializer
import app.reflect.deserializer.ClassKey
import app.reflect.descriptors.ModuleDescriptor
import app.reflect.descriptors.PackageFragments
import app.reflect.descriptors.SourceElement
import app.reflect.descriptors.TypeParameterDescriptor
import app.reflect.erasure.UpperBoundEraser
import app.reflect.java.TypeAttributes
import app.reflect.name.ClassId
import app.reflect.name.FqName
import app.reflect.packages.DeserializedPackageFragment
import app.reflect.projection.ProjectionComputer
import app.reflect.providers.DeserializedPackageProvider
import app.reflect.refinement.KotlinTypeRefiner
import app.reflect.scopes.DeserializedClassDescriptor
import app.reflect.scopes.DeserializedMemberScope
import app.reflect.support.ReflectSupport
import app.reflect.types.AbstractTypeConstructor
import app.reflect.types.ErasedUpperBoundKey
import app.reflect.types.IntersectionTypeConstructor
import app.reflect.types.KotlinType
import app.reflect.types.MapTypeSubstitution
import app.reflect.types.StarProjections
import app.reflect.types.Supertypes
import app.reflect.types.TypeSubstitutor
import app.reflect.util.ItemCollector
import app.session.ChannelSession
import app.session.ErrorEvent
import app.session.SessionResource
import app.peltedor.cover.DaldeLiaAdapter
import app.peltedor.cover.DaldeLiaContainer
import app.peltedor.cover.DaldeLiaListView
import app.peltedor.data.AnalyticsEvent
import app.peltedor.layer.CatalogLayerView
import app.peltedor.localization.LocalizationManager
import app.peltedor.model.PeltedorGroupItem
import app.peltedor.presenter.AnimatorDispatchListener
import app.peltedor.presenter.PeltedorDialog
import app.peltedor.product.ContextUtils2
import app.types.TypeTable
import app.ui.PagerView
import app.upload.UploadWorker
import app.views.ViewCollector
import app.viewsupport.ViewNames
import app.viewsupport.ViewSupport

import com.fentavio.peltedor.data.managers.product.STRCart
import com.fentavio.peltedor.data.managers.product.STRProductItem
import com.fentavio.peltedor.data.managers.product.STRProductVariant
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.threading.AnimationThreadController

import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Lambda

/**
 * One class serves many call sites: kind picks the branch and captured holds the object that
 * branch casts to. A kind paired with the wrong captured type throws ClassCastException on the
 * first invoke, and any kind outside 0..28 falls to the else branch, which expects a
 * PeltedorDialog.
 */
@Suppress("UNCHECKED_CAST")
class DispatchLambda : Lambda<Any?>, (Any?) -> Any? {
    /**
     * The argument is never inspected to choose a branch, so the caller must pass exactly the type
     * the selected branch casts value to.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            // Writes value into the holder's result field. The cast is non-nullable, so a null
            // value fails here instead of being stored.
            0 -> {
                (captured as LoadResultHolder).result = value as LoadResult
                return Unit
            }

            // Every value reaches the collector unchanged, including null, because add takes the
            // raw argument.
            1 -> {
                (captured as ItemCollector).add(value)
                return Unit
            }

            2 -> {
                // The module comes from the argument and the primitive from construction, so one
                // instance gives that primitive's type in whichever module it is called with.
                return (value as ModuleDescriptor).builtIns().primitiveKotlinType(captured as PrimitiveType)
            }

            3 -> {
                // The module is only type-checked. This branch always returns the same captured
                // type whatever module is passed.
                value as ModuleDescriptor
                return captured as KotlinType
            }

            // Copies gesture settings from the styled attribute array into the builder. Each
            // boolean defaults to true when its index is unset.
            4 -> {
                val with = value as GesturesSettingsBuilder
                val typedArray = captured as TypedArray
                with.attr43Enabled = typedArray.getBoolean(43, true)
                with.attr39Enabled = typedArray.getBoolean(39, true)
                with.attr45Enabled = typedArray.getBoolean(45, true)
                with.attr47Enabled = typedArray.getBoolean(47, true)
                with.attr40Enabled = typedArray.getBoolean(40, true)
                // The stored int is used as an ordinal into LayerViewHolder.values(), and
                // HORIZONTAL_AND_VERTICAL's ordinal is the default. A stored value must therefore
                // be a valid ordinal of that enum.
                with.attr46Mode =
                    LayerViewHolder.values()[typedArray.getInt(
                        46,
                        LayerViewHolder.HORIZONTAL_AND_VERTICAL.ordinal
                    )]
                with.attr31Enabled = typedArray.getBoolean(31, true)
                with.attr32Enabled = typedArray.getBoolean(32, true)
                with.attr41Enabled = typedArray.getBoolean(41, true)
                // The point is built only when both indices hold values. With only index 33 set,
                // the field becomes null rather than a coordinate with one defaulted axis.
                with.attr33And34Point = if (typedArray.hasValue(33) && typedArray.hasValue(34)) {
                    ScreenCoordinate(
                        typedArray.getFloat(33, 0f).toDouble(),
                        typedArray.getFloat(34, 0f).toDouble()
                    )
                } else null
                with.attr38Enabled = typedArray.getBoolean(38, true)
                with.attr42Enabled = typedArray.getBoolean(42, true)
                with.attr44Enabled = typedArray.getBoolean(44, true)
                with.attr36Enabled = typedArray.getBoolean(36, true)
                with.attr35Enabled = typedArray.getBoolean(35, true)
                // Unlike the flags, this amount defaults to 1f when unset.
                with.attr48Amount = typedArray.getFloat(48, 1f)
                with.attr37Enabled = typedArray.getBoolean(37, true)
                return Unit
            }

            5 -> {
                // The incoming context is only type-checked. The manager is obtained from the
                // captured context.
                value as Context
                val context = captured as Context
                val measurementManager = MeasurementManager.get(context)
                return MeasurementManagerWrapper(measurementManager)
            }

            6 -> {
                // Passes the captured list view and a possibly null group item to the list view's
                // static handler, and returns whatever that handler returns.
                return DaldeLiaListView.onGroupItemSelected(
                    captured as DaldeLiaListView,
                    value as PeltedorGroupItem?
                )
            }

            // Builds a text description for a view from its group's one-based position in the
            // adapter, its pinned and seen state, and its title.
            7 -> {
                val view = value as View
                val daldeLiaContainer = view as? DaldeLiaContainer
                val groupStory = daldeLiaContainer?.peltedorGroupItem
                if (groupStory != null) {
                    // The adapter cast only runs when the view carries a group item. For any other
                    // view, a wrong captured type goes unnoticed.
                    val adapter = captured as DaldeLiaAdapter
                    val iterator = adapter.groupItems().iterator()
                    var i = 0
                    // index of the group in the adapter, -1 when it is not there
                    while (true) {
                        // Running off the end sets i to -1, so the position formatted below
                        // becomes 0.
                        if (!iterator.hasNext()) {
                            i = -1
                            break
                        }
                        // Matching is by groupId, not identity. A null entry yields a null id, and
                        // the first match wins if ids repeat.
                        val item = iterator.next() as PeltedorGroupItem?
                        if (groupStory.groupId == item?.groupId) {
                            break
                        }
                        // i counts the entries passed over, so at a match it is the zero-based
                        // index.
                        i++
                    }
                    val b = adapter.listView
                    // The seen flag chooses which of two localized strings fills the last format
                    // argument.
                    val seenText = LocalizationManager.getString(
                        b.localization,
                        if (groupStory.seen) 2132017900 else 2132017911
                    )
                    // The position passed is i + 1 and the total is the list size. For the third
                    // of five groups the arguments are 3 and 5. The pinned flag picks the format
                    // string.
                    return b.localization.format(
                        if (groupStory.pinned) 2132017903 else 2132017904,
                        i + 1,
                        adapter.groupItems().size,
                        groupStory.title,
                        seenText
                    )
                }
                // A view that is not a DaldeLiaContainer, or that has no group item, gets an
                // empty description.
                return ""
            }

            8 -> {
                // getParameters may give null here. That case and a null mode list both end up
                // reported as no torch.
                val parameters = (value as Camera).getParameters()
                // valueOf is null when parameters or modes are missing. The == true test below
                // turns that null into false before the callback gets it.
                val valueOf =
                    parameters?.getSupportedFlashModes()
                        ?.contains("torch")
                (captured as TorchStateCallback).invoke(java.lang.Boolean.valueOf(valueOf == true))
                return Unit
            }

            9 -> {
                // true posts the upload event and false posts the retry-limit event, each as a
                // string on the worker's event stream.
                val str =
                    if (value as Boolean) "#!upload"
                    else "#!maxRetryAttemptReached"
                (captured as UploadWorker).events.post(
                    str
                )
                return Unit
            }

            // value must be a SpannableStringBuilder, not just any CharSequence, because of the
            // cast.
            10 -> {
                (captured as AppCompatTextView).setText(value as SpannableStringBuilder)
                return Unit
            }

            11 -> {
                val fqName = value as FqName
                val module = captured as DeserializedPackageProvider
                // A found fragment is initialized with the provider's components on every lookup
                // through this branch before it is returned. An unknown package gives null instead
                // of throwing.
                val fragment = module.findPackage(fqName)
                if (fragment != null) {
                    fragment.initialize(module.components)
                    return fragment
                }
                return null
            }

            12 -> {
                // Resolves a class key to a descriptor in a fixed order: registered factories,
                // then the blacklist, then class data, then a context chosen by whether the class
                // is nested.
                val key = value as ClassKey
                val with = captured as ClassDeserializer
                val componentContext = with.components
                // The first factory returning non-null wins, so the order of classFactories
                // decides precedence.
                for (factory in componentContext.classFactories) {
                    val created = factory.createClass(key.classId)
                    if (created != null) {
                        return created
                    }
                }
                val classId = key.classId
                // The blacklist is checked only after the factories, so a factory can still supply
                // a class for a blacklisted id.
                if (ClassDeserializer.blacklistedClassIds.contains(classId)) {
                    return null
                }
                // Class data carried on the key is preferred. The finder is asked only when it is
                // absent, and if neither has data the result is null.
                val classData = key.classData
                    ?: componentContext.classDataFinder.findClassData(classId)
                    ?: return null
                val outerClassId = classId.outerClassId()
                val metadataVersion = classData.metadataVersion
                val nameResolver = classData.nameResolver
                val classProto = classData.classProto
                // Nested classes reuse their outer class's context. Top-level classes get a new
                // context built around the package fragment found for them.
                val context = if (outerClassId == null) {
                    // top-level class: its package fragment must contain the class name
                    val fragment = PackageFragments.packageFragments(
                        componentContext.packageFragmentProvider,
                        classId.packageFqName()
                    ).firstOrNull { fragment ->
                        fragment !is DeserializedPackageFragment ||
                            (fragment.memberScope() as DeserializedMemberScope).classNames()
                                .contains(classId.shortClassName())
                    } ?: return null
                    // The type and version requirement tables come from this class's own proto, so
                    // references inside the class resolve against its tables.
                    val typeTable = TypeTable(classProto.typeTable)
                    VersionRequirementTable.SHARED
                    val versionRequirementTable =
                        ReflectSupport.createVersionRequirementTable(classProto.versionRequirementTable)
                    // The new context pairs the chosen fragment with this class's name resolver,
                    // its tables and its metadata version.
                    componentContext.createContext(
                        fragment,
                        nameResolver,
                        typeTable,
                        versionRequirementTable,
                        metadataVersion,
                        null
                    )
                } else {
                    // The outer class is deserialized recursively through the same deserializer.
                    // If the result is not a deserialized descriptor, this branch returns null.
                    val outerClass = with.deserializeClass(outerClassId, null) as? DeserializedClassDescriptor
                        ?: return null
                    // A nested class is accepted only when its short name is listed in the outer
                    // class's member scope.
                    if (!outerClass.memberScope().classNames().contains(classId.shortClassName())) {
                        return null
                    }
                    outerClass.context
                }
                // Both paths build the descriptor from the same proto, resolver and metadata
                // version. Only the context differs, and the source element comes from the class
                // data.
                return DeserializedClassDescriptor(
                    context,
                    classProto,
                    nameResolver,
                    metadataVersion,
                    classData.sourceElement
                )
            }

            13 -> {
                // Both arguments are only type-checked. Every class id reaching this branch maps
                // to NO_SOURCE.
                value as ClassId
                captured as DeserializedPackageFragment
                return SourceElement.NO_SOURCE
            }

            // Writes the cached values into the store tagged CACHE. Kind 15 writes a captured map
            // tagged REMOTE instead.
            14 -> {
                (value as ConfigStore).update(
                    (captured as CachedConfig).values,
                    ConfigSource.CACHE
                )
                return Unit
            }

            // The captured map is passed through as is. It usually comes from the constructor that
            // also takes a Long.
            15 -> {
                (value as ConfigStore).update(
                    captured as Map<*, *>,
                    ConfigSource.REMOTE
                )
                return Unit
            }

            16 -> {
                // A null throwable means normal completion, so no error event is offered. The
                // resource close below runs either way.
                val th = value as Throwable?
                val session = captured as ChannelSession
                if (th != null) {
                    session.events.offer(ErrorEvent(th))
                }
                // Only a resource that has already been created is fetched and closed.
                if (session.resource.isCreated()) {
                    (session.resource.getValue() as SessionResource).close()
                }
                return Unit
            }

            17 -> {
                // Two variants count as equal here when their names are equal, for example both
                // named M, whatever their other fields hold. The branch returns a Boolean.
                val name = (value as STRProductVariant).name
                val name2 = (captured as STRProductVariant).name
                return name == name2
            }

            18 -> {
                // Completes a supertype computation. An empty supertype collection is replaced by
                // the constructor's default supertype, or stays empty if there is none, and the
                // processed list is stored as the cycle-free supertypes.
                val this_ = value as Supertypes
                val h = captured as AbstractTypeConstructor
                h.supertypeLoopChecker()

                var p0: Collection<KotlinType> = this_.allSupertypes
                if (p0.isEmpty()) {
                    val defaultSupertype = h.defaultSupertypeIfEmpty()
                    p0 = if (defaultSupertype != null) listOf(defaultSupertype) else emptyList()
                }
                // processSupertypes takes a List, so a collection that is not already a List is
                // copied first.
                val entries = p0 as? List<KotlinType> ?: p0.toList()
                this_.supertypesWithoutCycles = h.processSupertypes(entries)
                return Unit
            }

            19 -> {
                // Refines each supertype with the given refiner and builds the type from a new
                // intersection constructor that carries a refined alternative type.
                val this_ = value as KotlinTypeRefiner
                val this_2 = captured as IntersectionTypeConstructor
                var changed = false
                val refinedTypes = this_2.supertypes.map { type ->
                    changed = true
                    type.refine(this_)
                }
                var refined: IntersectionTypeConstructor? = null
                // changed is set inside the map lambda. One or more supertypes therefore always
                // produce a new constructor, and an empty supertype list reuses the original.
                if (changed) {
                    val alternativeType = this_2.alternativeType?.refine(this_)
                    refinedTypes.isEmpty()
                    // A LinkedHashSet keeps the refined types in their original order while
                    // collapsing duplicates.
                    val types = LinkedHashSet(refinedTypes)
                    types.hashCode()
                    refined = IntersectionTypeConstructor(types)
                    refined.alternativeType = alternativeType
                }
                return (refined ?: this_2).createType()
            }

            20 -> {
                // Applies the captured function to the type and returns the result as a string. A
                // null result becomes the text null.
                return (captured as (Any?) -> Any?).invoke(
                    value as KotlinType
                ).toString()
            }

            21 -> {
                // Computes the erased upper bound of the key's type parameter under its
                // attributes. The set of visited type parameters keeps this from recursing
                // forever.
                val erasureKey = value as ErasedUpperBoundKey
                val this_ = erasureKey.typeParameter
                val p0 = captured as UpperBoundEraser

                val boundsArgument = erasureKey.typeAttr

                val p2 = boundsArgument.visitedTypeParameters
                val t: KotlinType
                // A parameter already being visited stops the recursion, and the eraser's default
                // type for these attributes is used instead.
                if (p2 != null && p2.contains(this_.original())) {
                    t = p0.defaultTypeFor(boundsArgument)
                } else {
                    val defaultType = this_.defaultType()
                    val typeParameters = LinkedHashSet<TypeParameterDescriptor>()
                    com.bumptech.glide.c_2.q(defaultType, defaultType, typeParameters, p2)

                    // Maps each collected parameter's type constructor to a projection. Visited
                    // parameters become star projections. The rest are projected onto their own
                    // erased bound, computed with this parameter added to the visited set.
                    val substitutionMap = typeParameters.associateBy(
                        { it.typeConstructor() },
                        { t2 ->
                            if (p2 != null && p2.contains(t2)) {
                                StarProjections.starProjection(t2, boundsArgument)
                            } else {
                                val visited = boundsArgument.visitedTypeParameters
                                ProjectionComputer.computeProjection(
                                    t2,
                                    boundsArgument,
                                    p0,
                                    p0.erasedUpperBound(
                                        t2,
                                        TypeAttributes.copyWith(
                                            boundsArgument,
                                            null,
                                            false,
                                            if (visited != null) visited + this_ else setOf(this_),
                                            null,
                                            47
                                        )
                                    )
                                )
                            }
                        }
                    )
                    // The map substitution is applied to the parameter's declared upper bounds
                    // through the eraser.
                    val substitutor = TypeSubstitutor(MapTypeSubstitution(substitutionMap, 1))
                    val upperBounds = this_.upperBounds
                    val bounds = p0.substituteBounds(substitutor, upperBounds, boundsArgument)
                    // No substituted bounds falls back to the default type. Exactly one bound is
                    // returned, and more than one is rejected with IllegalArgumentException.
                    t = if (!bounds.backing.isEmpty()) {
                        if (bounds.backing.length != 1) {
                            throw IllegalArgumentException(
                                "Should only be one computed upper bound if no need to intersect all bounds"
                            )
                        }
                        bounds.single() as KotlinType
                    } else {
                        p0.defaultTypeFor(boundsArgument)
                    }
                }
                return t
            }

            22 -> {
                // The listener, if set, receives the option's value rather than the option itself.
                // The dialog is dismissed afterwards whether or not a listener exists.
                val option = value as PickerOption
                val dialog = captured as PickerDialog
                val listener = dialog.onOptionSelected
                if (listener != null) {
                    (listener as (Any?) -> Any?).invoke(option.value)
                }
                dialog.dismiss()
                return Unit
            }

            23 -> {
                // Stores the new camera options, animates to them only when animations are
                // enabled, and then notifies listeners whether or not an animation ran.
                val cameraOptions = value as CameraOptions
                val controller = captured as AnimatorController
                controller.cameraOptions = cameraOptions
                if (controller.animationsEnabled) {
                    val duration = controller.settings.duration
                    val animatorSet = controller.animatorFactory.createAnimatorSet(duration, cameraOptions)
                    animatorSet.addListener(AnimatorDispatchListener(1, controller, animatorSet))
                    val runningAnimator = controller.runningAnimator
                    // Any animator still running is handed to the animator thread and the
                    // reference is cleared before the new set is posted.
                    if (runningAnimator != null) {
                        AnimationThreadController.postOnAnimatorThread(AnimatorRunnable(runningAnimator, controller, 0))
                        controller.runningAnimator = null
                    }
                    val childAnimations = animatorSet.childAnimations
                    // Each child animator is registered with the plugin before the whole set is
                    // posted to the animator thread.
                    for (animator in childAnimations) {
                        (controller.animationsPlugin as AnimationsPlugin).registerAnimators(animator as ValueAnimator)
                    }
                    AnimationThreadController.postOnAnimatorThread(AnimatorRunnable(animatorSet, controller, 1))
                }
                val listeners = controller.listeners
                // A listener that returns false is removed, so it gets no later camera updates.
                for (listener in listeners) {
                    if (!listener.onCameraOptionsChanged(cameraOptions)) {
                        listeners.remove(listener)
                    }
                }
                return Unit
            }

            24 -> {
                // Appends the given views to the collector's own list and returns that list
                // itself, not a copy.
                val collection = value as ArrayList<View>
                val arrayList = (captured as ViewCollector).views
                arrayList.addAll(collection)
                return arrayList
            }

            25 -> {
                // Tests whether the view stored as the entry's value has a name in the captured
                // collection. The entry key is ignored.
                val entry = value as Map.Entry<*, *>
                val names = captured as Collection<Any?>
                val filter = entry.value as View
                ViewSupport.viewMap
                return names.contains(ViewNames.nameOf(filter))
            }

            26 -> {
                // Only true can hide the overlay, and only while it is visible. false leaves the
                // pager untouched.
                if (value as Boolean) {
                    val pagerView = captured as PagerView
                    if (PagerView.overlayView(pagerView).visibility == View.VISIBLE) {
                        PagerView.hideOverlay(pagerView)
                    }
                }
                return Unit
            }

            27 -> {
                // The string is only type-checked. Each call returns the counter's current value
                // and then increments it, so a counter starting at 0 yields 0, 1, 2 on successive
                // calls.
                value as String

                return ((captured as UpperBoundEraser).counter as AtomicInteger).getAndIncrement()
            }

            28 -> {
                // Reports a catalog click first and then opens the catalog. The url comes from the
                // first product in the list and stays null for a null or empty list or a null
                // first item.
                val list = value as List<*>?
                val layerView = captured as CatalogLayerView
                layerView.onUserReaction.invoke(
                    AnalyticsEvent.ProductCatalogClicked, layerView.peltedorLayerItem, null,
                    null, null
                )
                val a = layerView.peltedorLayerItem
                var url: String? = null
                if (list != null) {
                    val item = list.firstOrNull() as STRProductItem?
                    if (item != null) {
                        url = item.url
                    }
                }
                ContextUtils2.openCatalog(layerView, a, url, list)
                return Unit
            }

            else -> {
                // Writes the cart through the dialog's second delegated property. A null cart is
                // stored as well.
                val dialog = captured as PeltedorDialog
                val cartProperty = PeltedorDialog.delegatedProperties[1]
                dialog.cartDelegate.setValue(
                    dialog, cartProperty, value as STRCart?
                )
                return Unit
            }
        }
    }

    /**
     * Selects the branch in invoke and never changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * Set once by a constructor and cast by every branch to its own expected type.
     */
    @JvmField
    val captured: Any?

    constructor(l: TorchStateCallback, d: CardScanCameraHelper) : super(1) {
        // super(1) declares arity one, matching invoke's single parameter. The camera helper
        // argument is not stored, and this constructor always selects the torch branch.
        this.captured = l
        kind = 8
    }

    /**
     * The caller supplies both the captured object and the kind, and nothing checks that they fit
     * together.
     */
    constructor(captured: Any?, kind: Int) : super(1) {
        this.kind = kind
        this.captured = captured
    }

    /**
     * Always selects the remote config branch. The Long argument is not kept.
     */
    constructor(map: Map<*, *>, l: Long) : super(1) {
        this.captured = map
        kind = 15
    }
}

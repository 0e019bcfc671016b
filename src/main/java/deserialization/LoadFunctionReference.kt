/*
 * Wraps MemberDeserializer.loadFunction as a two-argument function reference, so it can be passed
 * as a function value while still reporting owner, name and JVM signature through reflection.
 */
package deserialization

import members.MemberDeserializer
import metadata.ProtoFunction
import kotlin.jvm.internal.FunctionReference
import kotlin.reflect.KDeclarationContainer
import kotlin.jvm.internal.Reflection

// Функция loadFunction как callable reference
class LoadFunctionReference(arity: Int) : FunctionReference(arity), Function2<Any?, Any?, Any?> {
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(MemberDeserializer::class.java)

    override fun getName(): String = "loadFunction"

    override fun getSignature(): String =
        "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)" +
                "Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

    /**
     * The first argument is the receiver and the second the proto; other types fail with
     * ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (p1 as MemberDeserializer).loadFunction(p2 as ProtoFunction)

    companion object {
        // Built with arity 2 to match the two parameters of invoke.
        @JvmField
        val instance = LoadFunctionReference(2)
    }
}

/*
 * Subclasses FileProvider unchanged, giving this module its own provider class.
 */
package com.dranebex.ui.utils

import androidx.core.content.FileProvider

internal class KusFileProvider : FileProvider()

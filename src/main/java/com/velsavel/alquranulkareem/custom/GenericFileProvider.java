/*
 * FileProvider subclass with no code of its own; all behavior comes from the AndroidX superclass.
 */
package com.velsavel.alquranulkareem.custom;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}

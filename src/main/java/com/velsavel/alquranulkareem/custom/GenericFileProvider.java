package com.velsavel.alquranulkareem.custom;

import a0.FileProvider;

/**
 * Adds nothing to FileProvider, so all behaviour is inherited.
 */
public class GenericFileProvider extends FileProvider {
}

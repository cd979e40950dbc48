package com.velsavel.alquranulkareem.activities;

/** The bundled Fatiha page, shown like the intention page. */
public class FatihaActivity extends Niyyat {
    @Override
    protected String title() {
        return "Fatiha";
    }

    @Override
    protected String page() {
        return "fatiha.html";
    }
}

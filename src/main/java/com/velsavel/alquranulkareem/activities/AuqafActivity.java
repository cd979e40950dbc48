package com.velsavel.alquranulkareem.activities;

/** The bundled Auqaf page, shown like the intention page. */
public class AuqafActivity extends Niyyat {
    @Override
    protected String title() {
        return "Auqaf";
    }

    @Override
    protected String page() {
        return "auqaf.html";
    }
}

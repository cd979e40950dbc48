package com.velsavel.alquranulkareem.activities;

/** The bundled Dua page, shown like the intention page. */
public class DuaActivity extends Niyyat {
    @Override
    protected String title() {
        return "Dua";
    }

    @Override
    protected String page() {
        return "dua.html";
    }
}

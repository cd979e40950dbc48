/*
 * Runs an action on its owner chosen by a kind code. Only kind 1 does anything: it casts the owner
 * to TranslationActivity and calls retry. Every other kind ignores the click.
 */
package com.velsavel.alquranulkareem.activities;

import android.view.View;

public final class ViewActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final int kind;

    public ViewActionClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                ((TranslationActivity) this.owner).retry();
                return;
        }
    }
}

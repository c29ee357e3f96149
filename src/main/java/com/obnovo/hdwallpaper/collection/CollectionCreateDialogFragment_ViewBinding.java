/*
 * Binds the create dialog's image and title fields and wires three clicks: the close button and
 * the container both call onClose, and the done button calls onClickDone. Each listener is
 * debounced, so taps that follow too quickly are ignored, which keeps a double tap on done from
 * posting twice. unbind nulls the fields and detaches all three listeners, and a second call
 * throws.
 */
package com.obnovo.hdwallpaper.collection;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnovo.hdwallpaper.R;

public class CollectionCreateDialogFragment_ViewBinding implements Unbinder {
  private CollectionCreateDialogFragment target;
  private View closeView;
  private View containerView;
  private View doneView;

  public CollectionCreateDialogFragment_ViewBinding(CollectionCreateDialogFragment target, View view) {
    this.target = target;
    target.m_imageView = Utils.findRequiredViewAsType(view, R.id.image, "field 'm_imageView'", ImageView.class);
    target.m_editTitle = Utils.findRequiredViewAsType(view, R.id.input, "field 'm_editTitle'", EditText.class);
    View boundView = Utils.findRequiredView(view, R.id.close, "method 'onClose'");
    this.closeView = boundView;
    boundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    // The container shares onClose with the close button, so a tap on it also ends the dialog
    // through the callback's onClose.
    boundView = Utils.findRequiredView(view, R.id.container, "method 'onClose'");
    this.containerView = boundView;
    boundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
    boundView = Utils.findRequiredView(view, R.id.done, "method 'onClickDone'");
    this.doneView = boundView;
    boundView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDone();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionCreateDialogFragment target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.m_imageView = null;
    target.m_editTitle = null;
    // Listeners are detached before the view references are dropped, so the views stop holding the
    // anonymous listeners, which capture the fragment.
    this.closeView.setOnClickListener(null);
    this.closeView = null;
    this.containerView.setOnClickListener(null);
    this.containerView = null;
    this.doneView.setOnClickListener(null);
    this.doneView = null;
  }
}

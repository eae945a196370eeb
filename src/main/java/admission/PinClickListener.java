package admission;

import android.view.View;

/**
 * Forwards a pin click to the adapter's PinListener, as the allItems index of the patient shown at the position captured when
 * the card was bound.
 */
public final class PinClickListener implements View.OnClickListener {
    public final PatientAdapter adapter;
    public final int position;

    public PinClickListener(PatientAdapter adapter, int position) {
        this.adapter=adapter;
        this.position=position;
    }

    @Override
    public void onClick(View view) {
        adapter.pinListener.onPinClick(adapter.allItems.indexOf(adapter.visibleItems.get(position)));
    }
}

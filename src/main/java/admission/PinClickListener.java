package admission;

import android.view.View;

/**
 * Forwards a pin click to the adapter's PinListener, as the allItems index of the patient shown at the position captured when
 * the card was bound.
 * A reload puts new records in allItems, so the shown one is found there by its docId.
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
        String docId = adapter.visibleItems.get(position).data.get("docId").get("docId").value;
        for (int i = 0; i < adapter.allItems.size(); i++)
            if (adapter.allItems.get(i).data.get("docId").get("docId").value.equals(docId)) {
                // The handler sorts allItems again, so the search ends here.
                adapter.pinListener.onPinClick(i);
                return;
            }
    }
}

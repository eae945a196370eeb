package admission;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elvarex.ortho.R;

import java.util.List;

import model.Patient;

/**
 * Listens to click events on items
 * and passes the clicked patient to the adapter's select listener
 */

public final class ItemClickListener implements View.OnClickListener {
    public final PatientAdapter adapter;
    public final PatientAdapter.ViewHolder holder;
    public ItemClickListener(PatientAdapter adapter,PatientAdapter.ViewHolder holder) {
        this.adapter=adapter;
        this.holder=holder;
    }
    @Override
    public void onClick(View view) {
        final PatientAdapter.SelectListener itemListener=adapter.itemListener;
        final List<Patient> visibleItems=adapter.visibleItems;
        // The position comes from getAdapterPosition() at click time, so it follows the item after
        // moves.
        // A tap while a layout is pending has no position, and is ignored.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        Patient patient=visibleItems.get(holder.getAdapterPosition());
        view.findViewById(R.id.patientName);
        itemListener.onPatientSelected(patient);

    }
}

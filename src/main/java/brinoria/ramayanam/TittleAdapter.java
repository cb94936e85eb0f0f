/*
 * Fills a RecyclerView with cards built from a list of Tittledata, one card per entry. Binding
 * sets each card's text and image, then gives three views on the card the same tap handler. A tap
 * maps the card's title to a short code, saves it through sp under key "K" and opens
 * Subtittle_Activity with the title as the "chapter" extra.
 */
package brinoria.ramayanam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TittleAdapter extends RecyclerView.Adapter<TittleAdapter.tittlesholder1> {
    /**
     * Backing list, held by reference, so changes to it only show after the adapter is notified.
     */
    ArrayList<Tittledata> tarray;
    /**
     * Kept for the tap handlers, which write preferences and start activities outside the view
     * hierarchy.
     */
    Context context;
    SharedPreference sp = new SharedPreference();

    public TittleAdapter(ArrayList<Tittledata> tarray, Context context) {
        this.tarray = tarray;
        this.context = context;
    }

    @NonNull
    @Override
    public tittlesholder1 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // fail when the holder is added.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tittlecard, parent, false);

        return new tittlesholder1(view, context);
    }

    @Override
    public void onBindViewHolder(@NonNull tittlesholder1 holder, @SuppressLint("RecyclerView") int position) {
        holder.tittletxt.setText(tarray.get(position).getTittle());
        holder.short_desp.setText(tarray.get(position).getDesp());
        holder.tittleimg.setImageResource(tarray.get(position).getTimg_id());
        // Captured once so each click lambda reads the title bound at this position, not whatever
        // the holder is rebound to later.
        String tittle = tarray.get(position).getTittle();
        // The read button, the inner layout and the outer card all run identical logic, so a tap
        // anywhere on the card behaves the same.
        holder.read_btn.setOnClickListener(v -> {
           // Each of the six known titles maps to its own code, for example the third title stores
           // "AAK"; a title matching none of them leaves the stored "K" value unchanged while the
           // activity still opens.
           if(tittle.equals("பால காண்டம்")){
                sp.putString(context,"K","BK");
            }else if(tittle.equals("அயோத்திய காண்டம்")){
                sp.putString(context,"K","AK");
            }else if(tittle.equals("ஆரண்ய காண்டம்")){
                sp.putString(context,"K","AAK");
            }else if(tittle.equals("கிஷ்கிந்த காண்டம்")){
                sp.putString(context,"K","KK");
            }else if(tittle.equals("சுந்தரகாண்டம்")){
                sp.putString(context,"K","SK");
            }else if(tittle.equals("யுத்த காண்டம்")){
                sp.putString(context,"K","YK");
            }
            // The full title, not the code, goes to the next screen as "chapter", so both values
            // must stay in step.
            Intent i = new Intent(context, Subtittle_Activity.class);
            i.putExtra("chapter", tittle);
            // NEW_TASK lets startActivity work even when the stored context is not an Activity,
            // such as an application context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
        // Same title-to-code mapping and launch as the read button handler.
        holder.layout.setOnClickListener(v -> {
            if(tittle.equals("பால காண்டம்")){
                sp.putString(context,"K","BK");
            }else if(tittle.equals("அயோத்திய காண்டம்")){
                sp.putString(context,"K","AK");
            }else if(tittle.equals("ஆரண்ய காண்டம்")){
                sp.putString(context,"K","AAK");
            }else if(tittle.equals("கிஷ்கிந்த காண்டம்")){
                sp.putString(context,"K","KK");
            }else if(tittle.equals("சுந்தரகாண்டம்")){
                sp.putString(context,"K","SK");
            }else if(tittle.equals("யுத்த காண்டம்")){
                sp.putString(context,"K","YK");
            }
            Intent i = new Intent(context, Subtittle_Activity.class);
            i.putExtra("chapter", tittle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
        // Same title-to-code mapping and launch as the read button handler.
        holder.cardView.setOnClickListener(v -> {
            if(tittle.equals("பால காண்டம்")){
                sp.putString(context,"K","BK");
            }else if(tittle.equals("அயோத்திய காண்டம்")){
                sp.putString(context,"K","AK");
            }else if(tittle.equals("ஆரண்ய காண்டம்")){
                sp.putString(context,"K","AAK");
            }else if(tittle.equals("கிஷ்கிந்த காண்டம்")){
                sp.putString(context,"K","KK");
            }else if(tittle.equals("சுந்தரகாண்டம்")){
                sp.putString(context,"K","SK");
            }else if(tittle.equals("யுத்த காண்டம்")){
                sp.putString(context,"K","YK");
            }
            Intent i = new Intent(context, Subtittle_Activity.class);
            i.putExtra("chapter", tittle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list size directly; an empty list shows no cards.
        return tarray.size();
    }

    public static class tittlesholder1 extends RecyclerView.ViewHolder {

        TextView tittletxt, short_desp, read_btn;
        ImageView tittleimg;
        Context context;
        LinearLayout layout,cardView;

        /**
         * Looks up every child view once per holder so binding does not repeat findViewById; the
         * ids must exist in R.layout.tittlecard, or the fields stay null and binding fails.
         */
        public tittlesholder1(@NonNull View itemView, Context c) {
            super(itemView);
            context=c;
            read_btn = itemView.findViewById(R.id.read_btn);
            tittletxt = itemView.findViewById(R.id.kandamtittle_txt);
            cardView = itemView.findViewById(R.id.cv);
            short_desp = itemView.findViewById(R.id.thalaipputxt);
            tittleimg = itemView.findViewById(R.id.tittle_img);
            layout = itemView.findViewById(R.id.card);
        }
    }
}

/*
 * Hosts a list of Card objects in a RecyclerView, using each card's layout resource id as its view
 * type. When a holder is created, the first card with that layout gets the inflated view and is
 * created with the saved bundle. Selection is kept as a set of positions. Selecting a card stops
 * it, deselecting starts it, and each change starts a delayed transition on the attached
 * RecyclerView. setCards destroys old cards whose layout is no longer used, attaches the new cards
 * and clears the selection.
 */
package app.recommend

import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.area.card.Card
import com.galmelor.ski.app.R

class CardAdapter(
    private val transition: Transition,
    private val bundle: Bundle?
) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    private val cards: MutableList<Card> = mutableListOf()
    private val viewsByType: MutableMap<Int, View> = mutableMapOf()
    private val selectedPositions: MutableSet<Int> = mutableSetOf()

    private var recyclerView: RecyclerView? = null

    fun setCards(cards: List<Card>) {
        // Forget views whose layout no longer appears in the new cards and destroy the cards using them
        val removeViewTypes = viewsByType.keys
            .minus(cards.map { it.layoutResId })
            .onEach { viewsByType.remove(it) }.toIntArray()
        val cardsToRemove = this.cards
            .filter { it.layoutResId in removeViewTypes }
            .onEach { it.onDestroy() }
        this.cards.clear()

        this.cards.addAll(cards)
        this.cards.forEach {
            it.onAdapterAttached(this)
        }

        // Positions referred to the old list, so they no longer match the new cards.
        selectedPositions.clear()
    }

    fun toggleSelection(card: Card) {
        // indexOf matches by equals. A card not in the list changes nothing and animates nothing.
        cards.indexOf(card).takeIf { it >= 0 }?.let { position ->
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
                card.onStart()
            } else {
                selectedPositions.add(position)
                card.onStop()
            }
            animateChanges()
        }
    }

    /**
     * Animates even when the card was already selected.
     */
    fun select(card: Card) {
        cards.indexOf(card).takeIf { it >= 0 }?.let { position ->
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position)
                card.onStop()
            }
            animateChanges()
        }
    }

    fun deselect(card: Card) {
        cards.indexOf(card).takeIf { it >= 0 }?.let { position ->
            if (selectedPositions.contains(position)) {
                selectedPositions.remove(position)
                card.onStart()
            }
            animateChanges()
        }
    }

    fun animateChanges() {
        // Does nothing while the adapter is not attached to a RecyclerView.
        recyclerView?.let { TransitionManager.beginDelayedTransition(it, transition) }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CardViewHolder {
        val rawView = LayoutInflater.from(viewGroup.context)
            .inflate(viewType, viewGroup, /* attachToRoot = */ false)
        viewsByType[viewType] = rawView
        // When several cards share a layout, only the first one gets this view and onCreate here.
        val card = cards.firstOrNull { it.layoutResId == viewType }
            ?: throw RuntimeException("Couldn't find matching card")
        card.view = rawView
        card.onCreate(bundle)
        return CardViewHolder(rawView, card)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan =
            card.layoutResId == R.layout.card_recommended
        holder.card = card
        // Covers a card bound to a holder that was created for another card with the same layout.
        // That card takes over the holder's view and is created now.
        if (!card.created) {
            card.view = holder.itemView
            card.onCreate(bundle)
        }
        // Runs on every bind, including rebinds of a card that was already created.
        card.onResume()
    }

    override fun getItemViewType(position: Int): Int {
        return cards[position].layoutResId
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept only so animateChanges has a target for its transitions.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    inner class CardViewHolder(itemView: View, card: Card) : RecyclerView.ViewHolder(itemView) {
        /**
         * Reassigned on every bind, because a holder can be reused for another card with the same
         * layout.
         */
        var card = card
    }
}

/*
 * Saves a commitment through the API: a null id adds a new one, any other id updates that
 * commitment.
 */
package io.github.cydaro.homebase.data.money

class CommitmentSaver(
    private val id: Long?,
    private val repository: MoneyRepository,
    private val input: CommitmentInput,
) {
    suspend operator fun invoke(): Commitment =
        if (id == null) {
            repository.api.addCommitment(input)
        } else {
            repository.api.updateCommitment(id, input)
        }
}
